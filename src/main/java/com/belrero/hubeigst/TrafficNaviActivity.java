/*
 * Offers a place search, saved home and company addresses, and a link to MyFavActivity. The home
 * and company entries live in static fields of GlobalData together with the isSearchHome and
 * isSearchCompany flags. Tapping an unset address raises its flag and opens the POI search, and
 * onResume either shows the address now held in the global or reloads it from the local POI table
 * by type. Routing to a set address uses the single location fix taken after onCreate, and the
 * icon beside a set address deletes it from the table.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.common.MapPoiTypeEnum;
import com.belrero.hubeigst.sql.MyMapPoiDAL;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.DriveModeEnum;
import com.belrero.locmap.model.LocationMDL;

public class TrafficNaviActivity extends BaseActivity {
	Button btnBack;
	LinearLayout llSearch;
	TextView tv_home_address, tv_company_address, tv_my_collection;
	ImageView iv_home_edit, iv_company_edit;
	MyMapPoiDAL poiDAL;
	LocationMDL mLocationMDL;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnBack) {
				finish();
			} else if (v.getId() == R.id.llSearch) {
				openActivity(PoiSearchActivity.class);
			} else if (v.getId() == R.id.tv_home_address) {
				// A saved address navigates from the current fix with the default driving mode;
				// with no address yet the tap starts a search instead, marking it as a home search
				// for onResume.
				if (GlobalData.Poi_Home_Address != null) {
					if (mLocationMDL != null) {
						NaviHelper.getInstance(TrafficNaviActivity.this)
								.navi(mLocationMDL.getLatitude(),
										mLocationMDL.getLongitude(),
										GlobalData.Poi_Home_Address
												.getLatitude(),
										GlobalData.Poi_Home_Address
												.getLongitude(),
										DriveModeEnum.DrivingDefault.getCode());
					} else {
						showShortToast("正在定位中，请稍后再试...");
					}
				} else {
					GlobalData.isSearchHome = true;
					GlobalData.Poi_Home_Address = null;
					openActivity(PoiSearchActivity.class);
				}
			} else if (v.getId() == R.id.tv_company_address) {
				if (GlobalData.Poi_Company_Address != null) {
					if (mLocationMDL != null) {
						NaviHelper.getInstance(TrafficNaviActivity.this)
								.navi(mLocationMDL.getLatitude(),
										mLocationMDL.getLongitude(),
										GlobalData.Poi_Company_Address
												.getLatitude(),
										GlobalData.Poi_Company_Address
												.getLongitude(),
										DriveModeEnum.DrivingDefault.getCode());
					} else {
						showShortToast("正在定位中，请稍后再试...");
					}
				} else {
					GlobalData.isSearchCompany = true;
					GlobalData.Poi_Company_Address = null;
					openActivity(PoiSearchActivity.class);
				}
			} else if (v.getId() == R.id.iv_home_edit) {
				if (GlobalData.Poi_Home_Address != null) {
					// Removes the saved home entry and resets the icon and text, so the next tap
					// on the address starts a new search.
					poiDAL.deletItem(GlobalData.Poi_Home_Address);
					iv_home_edit.setImageResource(R.drawable.img_edit);
					GlobalData.Poi_Home_Address = null;
					tv_home_address.setText("");
				}
			} else if (v.getId() == R.id.iv_company_edit) {
				if (GlobalData.Poi_Company_Address != null) {
					poiDAL.deletItem(GlobalData.Poi_Company_Address);
					iv_company_edit.setImageResource(R.drawable.img_edit);
					GlobalData.Poi_Company_Address = null;
					tv_company_address.setText("");
				}
			} else if (v.getId() == R.id.tv_my_collection) {
				openActivity(MyFavActivity.class);
			}
		}
	};

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setBaseContentLayoutWithoutTitle(R.layout.activity_traffic_navigation);
		init();
		// Only the first fix is kept: afterLocation stores it and closes location updates, and
		// until it arrives navigation taps show a wait message.
		openLocation(null);
	}

	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		mLocationMDL = location;
		closeLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setHomeCompany();
	}

	private void setHomeCompany() {
		// The flag path uses the global value if a search has set it and then clears the flag.
		// Otherwise, including a search that ended with the global still null, the global is
		// reloaded from the table. That reload may return null and leave the previous text in
		// place.
		if (GlobalData.isSearchHome && GlobalData.Poi_Home_Address != null) {
			tv_home_address.setText(GlobalData.Poi_Home_Address.getName());
			iv_home_edit.setImageResource(R.drawable.img_delete);
			GlobalData.isSearchHome = false;
		} else {
			GlobalData.Poi_Home_Address = poiDAL.selectByType(MapPoiTypeEnum.家
					.getCode());
			if (GlobalData.Poi_Home_Address != null) {
				tv_home_address.setText(GlobalData.Poi_Home_Address.getName());
				iv_home_edit.setImageResource(R.drawable.img_delete);
			}
		}
		if (GlobalData.isSearchCompany && GlobalData.Poi_Company_Address != null) {
			tv_company_address.setText(GlobalData.Poi_Company_Address
					.getName());
			iv_company_edit.setImageResource(R.drawable.img_delete);
			GlobalData.isSearchCompany = false;
		} else {
			GlobalData.Poi_Company_Address = poiDAL.selectByType(MapPoiTypeEnum.公司
					.getCode());
			if (GlobalData.Poi_Company_Address != null) {
				tv_company_address.setText(GlobalData.Poi_Company_Address
						.getName());
				iv_company_edit.setImageResource(R.drawable.img_delete);
			}
		}
	}

	/**
	 * Creates the POI table access before onResume's setHomeCompany uses it, and routes every
	 * control through the one shared click listener.
	 */
	private void init() {
		btnBack = (Button) findViewById(R.id.btnBack);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		tv_home_address = (TextView) findViewById(R.id.tv_home_address);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		tv_my_collection = (TextView) findViewById(R.id.tv_my_collection);
		iv_home_edit = (ImageView) findViewById(R.id.iv_home_edit);
		iv_company_edit = (ImageView) findViewById(R.id.iv_company_edit);

		poiDAL = new MyMapPoiDAL(this);

		btnBack.setOnClickListener(clickListener);
		llSearch.setOnClickListener(clickListener);
		tv_home_address.setOnClickListener(clickListener);
		tv_company_address.setOnClickListener(clickListener);
		tv_my_collection.setOnClickListener(clickListener);
		iv_home_edit.setOnClickListener(clickListener);
		iv_company_edit.setOnClickListener(clickListener);
	}
}
