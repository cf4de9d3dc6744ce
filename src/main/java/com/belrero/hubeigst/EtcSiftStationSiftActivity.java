/*
 * Lets the user pick a city on the left and a station type on the right, then returns both to the
 * caller. One request loads both lists: OnHttpTaskComplete pulls the city and poitype fields out
 * of the response, parses them with Gson and builds one adapter per list. The chosen city index is
 * kept in the StationSift preferences under City_Position so the next opening highlights it again.
 * Tapping a city only moves the highlight; tapping a type finishes the activity with
 * ETC_SIFT_RESULT_CODE and extras holding the current cityId and the tapped type id.
 */
package com.belrero.hubeigst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.EtcSiftCityMDL;
import com.belrero.hubeigst.model.EtcSiftPoitypeMDL;
import com.belrero.hubeigst.util.ReactionListview;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EtcSiftStationSiftActivity extends BaseActivity {

	private ReactionListview lv_leftList;
	private ReactionListview lv_rightList;
	/**
	 * The activity itself, passed to both adapters for inflating rows.
	 */
	private Context context;
	private List<EtcSiftCityMDL> etcSiftCityMDLList;
	private List<EtcSiftPoitypeMDL> etcSiftPoitypeMDLList;
	private CityAdapter cityAdapter;
	private PointypeAdapter pointypeAdapter;

	/**
	 * Current selection. cityId is set from the restored index on load and on each city tap, and
	 * stays null when the city list is empty; etcType is set only by a type tap.
	 */
	private String cityId;
	private String etcType;
	private SharedPreferences stationSiftSharePreference;
	/**
	 * One editor shared by the load and tap handlers; writes take effect only at commit.
	 */
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_service_station_sift);
		setTitle("筛选");
		context = EtcSiftStationSiftActivity.this;
		lv_leftList = (ReactionListview) findViewById(R.id.lv_leftList);
		lv_rightList = (ReactionListview) findViewById(R.id.lv_rightList);

		stationSiftSharePreference = getSharedPreferences("StationSift",
				Activity.MODE_PRIVATE);
		edit = stationSiftSharePreference.edit();
		// 加载界面数据
		loadSiftData();

	}

	private void loadSiftData() {
		doRequest(ETCCardWS.loadetcsearch, ETCCardWS.loadetcsearchParams());
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				Gson gson = new Gson();
				etcSiftCityMDLList = new ArrayList<EtcSiftCityMDL>();
				etcSiftPoitypeMDLList = new ArrayList<EtcSiftPoitypeMDL>();
				String city = JsonUtil.GetStringWithData(jsonObject, "city");
				String poitype = JsonUtil.GetStringWithData(jsonObject,
						"poitype");
				etcSiftCityMDLList = gson.fromJson(city,
						new TypeToken<List<EtcSiftCityMDL>>() {
						}.getType());
				etcSiftPoitypeMDLList = gson.fromJson(poitype,
						new TypeToken<List<EtcSiftPoitypeMDL>>() {
						}.getType());

				cityAdapter = new CityAdapter(context, etcSiftCityMDLList);
				pointypeAdapter = new PointypeAdapter(context,
						etcSiftPoitypeMDLList);
				lv_leftList.setAdapter(cityAdapter);
				// The saved index defaults to 0; one past the end of the newly loaded city list
				// falls back to the first city.
				int city_position = stationSiftSharePreference.getInt("City_Position", 0);
				// With 3 cities, a stored 4 becomes 0 while a stored 2 is kept.
				if (city_position >= etcSiftCityMDLList.size()) {
					city_position = 0;
				}
				cityAdapter.setSelectedPosition(city_position);
				// Guards get(0) on an empty list, which would throw; cityId is then left unset.
				if (!etcSiftCityMDLList.isEmpty()) {
					cityId = etcSiftCityMDLList.get(city_position).cityid;
				}
				
				lv_leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Moves the highlight, stores the index for the next opening and redraws
						// the list; commit writes the preference synchronously.
						cityAdapter.setSelectedPosition(position);
						edit.putInt("City_Position", position);
						cityId = etcSiftCityMDLList.get(position).cityid;
						cityAdapter.notifyDataSetChanged();
						edit.commit();
					}
				});
				lv_rightList.setAdapter(pointypeAdapter);
				lv_rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The returned city is whichever one is highlighted, restored or tapped,
						// since cityId is not re-read here.
						etcType = etcSiftPoitypeMDLList.get(position).poitypeid;

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("Sift_cityID", cityId);
						bundle.putString("Sift_etcType", etcType);
						intent.putExtras(bundle);
						// Uses the caller's constant so its onActivityResult accepts this result.
						setResult(EtcServiceStationActivity.ETC_SIFT_RESULT_CODE, intent);
						finish();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure resets the stored city index to the first city.
			edit.putInt("City_Position", 0);
			edit.commit();
		}

	}

	private class CityAdapter extends BaseAdapter {

		private Context context;
		private List<EtcSiftCityMDL> etcSiftCityMDLs;
		/**
		 * -1 means no row is highlighted until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;

		public CityAdapter(Context context,
				List<EtcSiftCityMDL> etcSiftCityMDLs) {
			this.context = context;
			this.etcSiftCityMDLs = etcSiftCityMDLs;
		}

		@Override
		public int getCount() {
			return etcSiftCityMDLs.size();
		}

		@Override
		public Object getItem(int position) {
			return etcSiftCityMDLList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and their child views cached in the tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_item_etcsift, null);
				viewHolder.rl_etc_sift_parent = (RelativeLayout) convertView
						.findViewById(R.id.rl_etc_sift_parent);
				viewHolder.tv_etc_num = (TextView) convertView
						.findViewById(R.id.tv_etc_num);
				viewHolder.tv_sift_content = (TextView) convertView
						.findViewById(R.id.tv_sift_content);
				viewHolder.iv_arrow = (ImageView) convertView
						.findViewById(R.id.iv_arrow);
				// City rows never show the arrow.
				viewHolder.iv_arrow.setVisibility(View.INVISIBLE);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_sift_content.setText(etcSiftCityMDLs.get(position).city);
			viewHolder.tv_etc_num.setText(etcSiftCityMDLs.get(position).num);
			// Both branches are needed because rows are recycled: a reused row that was white
			// would stay white unless reset to 0, which is transparent.
			if (selectedPosition == position) {
				viewHolder.rl_etc_sift_parent.setBackgroundColor(Color.WHITE);
			} else {
				viewHolder.rl_etc_sift_parent.setBackgroundColor(0);
			}
			return convertView;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

	}

	/**
	 * Cached child views for one city row, stored as the row's tag.
	 */
	public class ViewHolder {
		RelativeLayout rl_etc_sift_parent;
		TextView tv_sift_content;
		TextView tv_etc_num;
		ImageView iv_arrow;
	}

	private class PointypeAdapter extends BaseAdapter {
		private Context context;
		private List<EtcSiftPoitypeMDL> poitypeMDLList;

		public PointypeAdapter(Context context,
				List<EtcSiftPoitypeMDL> poitypeMDLList) {
			this.context = context;
			this.poitypeMDLList = poitypeMDLList;
		}

		@Override
		public int getCount() {
			return poitypeMDLList.size();
		}

		@Override
		public Object getItem(int position) {
			return poitypeMDLList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type rows are inflated fresh on each call, reusing the city row layout.
			View inflate = LayoutInflater.from(context).inflate(R.layout.view_item_etcsift, null);
			TextView tv_sift_content = (TextView) inflate.findViewById(R.id.tv_sift_content);
			tv_sift_content.setText(etcSiftPoitypeMDLList.get(position).title);
			// Only the title is shown; the count field is hidden.
			inflate.findViewById(R.id.tv_etc_num).setVisibility(View.INVISIBLE);
			return inflate;
		}
	}
}
