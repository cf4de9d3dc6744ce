/*
 * Shows stations near the device in a child StationFragment. On resume with no stations held, it
 * starts location; the first usable fix stores the position and sends a nearby-station request,
 * and pull-to-refresh sends the same request from the stored position. The JSON reply becomes
 * StationMDL items, each given a distance in kilometres from that position, which are kept in
 * nearStations and passed to the child. isRefresh marks a pull-started request so the child's
 * refresh indicator is stopped whether the request succeeds or fails.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.StationMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearStationFragment extends BaseFragment{
	StationFragment fragment;

	LocationMDL mLocationMDL;
	/**
	 * Outlives the view across resumes, so onResume can show these again without locating a second
	 * time.
	 */
	List<StationMDL> nearStations=new ArrayList<StationMDL>();
	boolean isRefresh=false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.fragment_content);
		fragment=new StationFragment();
		// The child is placed in R.id.rlFragment; every later data, footer and refresh call in
		// this class goes to this instance.
		getFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment).commit();
		
		CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {
			
			@Override
			public void locationFail(String msg) {}
			
			@Override
			public void locationComplete(LocationMDL location) {
				// The first non-null fix is used, and again one while no stations are held. Location
				// is then closed, and mLocationMDL is kept so later refreshes reuse it.
				if((mLocationMDL==null||nearStations.size()==0)&&location!=null){
					CurrApplication.locHelper.closeLocation();
					mLocationMDL=location;
					String latitude=location.getLatitude()+"";
					String longitude=location.getLongitude()+"";
					loadData(latitude, longitude, "0", "", "");
				}
			}
		});
		
		fragment.setRefreshListener(new LoadRefreshInterface() {
			
			@Override
			public void loadrefresh() {
				// A refresh needs a stored position; before the first fix no request is sent.
				if(mLocationMDL!=null){
					isRefresh=true;
					String latitude=mLocationMDL.getLatitude()+"";
					String longitude=mLocationMDL.getLongitude()+"";
					loadData(latitude, longitude, "0", "", "");
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An empty list means nothing has loaded yet, so location is started and locationComplete
		// drives the request.
		if(nearStations.size()==0)
			CurrApplication.locHelper.openLocation(null);
		else{
			// With stations already held, they are handed to the child again one second later,
			// with no new request.
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					fragment.loadData(nearStations);
					fragment.setHideListFoot(true);
				}
			}, 1000);
		}
	}
	
	/**
	 * Only latitude and longitude reach the request; the request name is also passed as the tag
	 * that comes back as type in OnHttpTaskComplete.
	 */
	private void loadData(String latitude,String longitude,String roadoldid,String keyword,String city){
		doRequest(TrafficWS.getNearStation, TrafficWS.getNearStationParams(latitude, longitude), TrafficWS.getNearStation);
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		// Cleared before parsing, so the indicator stops even if the reply cannot be parsed.
		if(isRefresh){
			isRefresh=false;
			fragment.setEndRefresh();
		}
		
		try{
			if (type.equalsIgnoreCase(TrafficWS.getNearStation)) {
				JSONObject obj = new JSONObject(result);
				handleStation(obj);
			}
		}catch(Exception ex){}
	}
	
	private void handleStation(JSONObject obj) {
		try {
			// Gson's TypeToken keeps the generic List<StationMDL> type so each array element
			// becomes a StationMDL.
			List<StationMDL> stations=JsonTransfer.fromJson(obj, new TypeToken<List<StationMDL>>(){}.getType());
			if(stations!=null&&stations.size()!=0){
				if(mLocationMDL!=null){
					for (StationMDL item : stations) {
						// x holds longitude and y latitude, the order getDistance is given below.
						double x = StringUtils.Convert2Double(item.getLongitude());
						double y = StringUtils.Convert2Double(item.getLatitude());

						// Stations with a coordinate of zero or below are skipped and keep
						// whatever distance they already had.
						if (x > 0 && y > 0) {
							double dis = CurrApplication.locHelper.getDistance(x,y,mLocationMDL.getLongitude(),mLocationMDL.getLatitude());
							// The distance is divided by 1000 and rounded to two places, so
							// 12345.6 becomes 12.3456 before rounding to two decimals.
							item.setDistance(NumberUtil.round(dis / 1000.0, 2)+ "");
						}
					}
				}
				// The new list replaces the old one.
				nearStations.clear();
				nearStations.addAll(stations);
				fragment.loadData(nearStations);
			}else
				fragment.setPagePic(R.drawable.load_nodata, "暂无数据", null, "");
			// The footer is hidden in both cases, since this screen loads no further pages.
			fragment.setHideListFoot(true);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		// A failed pull-started request also stops the indicator, as a successful one does.
		if(isRefresh){
			isRefresh=false;
			fragment.setEndRefresh();
		}
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);
	}
}
