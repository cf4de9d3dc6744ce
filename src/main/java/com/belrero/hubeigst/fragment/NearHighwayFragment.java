/*
 * Hosts a HighwayFragment list of roads near the device, showing distance and per-road event and
 * construction counts. A location fix triggers getNearRoads. A non-empty reply is given kilometre
 * distances and stored in nearRoads, then a getRoadTrafficNum request is chained, and its counts
 * are merged onto those roads before the list is shown. Both replies arrive through
 * OnHttpTaskComplete and are told apart by their flag. Pull-to-refresh repeats the chain from the
 * stored fix, and onResume shows held roads again after a delay.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadTrafficNumMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearHighwayFragment extends BaseFragment{
	
	LocationMDL mLocationMDL;
	HighwayFragment fragment;
	/**
	 * Filled by handleRoad and then updated in place by handleEvent, so the count reply is only
	 * useful after the roads reply.
	 */
	List<RoadOldMDL> nearRoads = new ArrayList<RoadOldMDL>();
	boolean isRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.fragment_content);
		
		fragment = new HighwayFragment();
		getFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment).commit();
		
		CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {
			
			@Override
			public void locationFail(String msg) {
				
			}
			
			@Override
			public void locationComplete(LocationMDL loc) {
				// only the first fix (or one taken while no roads are held) is used; location updates stop afterwards
				if((mLocationMDL == null || nearRoads.size()==0) && loc!=null){
					CurrApplication.locHelper.closeLocation();
					
					mLocationMDL = loc;
					String latitude = mLocationMDL.getLatitude() + "";
					String longitude = mLocationMDL.getLongitude() + "";
					loadData(latitude, longitude);
				}
			}
		});
		
		fragment.setRefreshListener(new LoadRefreshInterface() {
			
			@Override
			public void loadrefresh() {
				// Refresh is ignored until a fix exists and starts the roads-then-counts chain
				// from the stored fix.
				if(mLocationMDL!=null){
            		isRefresh = true;
            		String latitude = mLocationMDL.getLatitude() + "";
					String longitude = mLocationMDL.getLongitude() + "";
					loadData(latitude, longitude);
            	}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no roads held, locating starts and the location listener starts the request chain.
		if(nearRoads.size()==0){
			CurrApplication.locHelper.openLocation(null);
		}else{
			// Held roads, with whatever counts they carry, are shown again after 1000 ms without
			// new requests.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fragment.loadData(nearRoads);
					fragment.setHideListFoot(true);
				}
			}, 1000);
		}
	}
	
	private void loadData(String latitude,String longitude){
		doRequest(TrafficWS.getNearRoads,
				TrafficWS.getNearRoadsParams(latitude,longitude),
				TrafficWS.getNearRoads);
	}

	/**
	 * Sends no location; count items are matched to nearRoads by road id in handleEvent.
	 */
	private void loadEventCount(){
		doRequest(TrafficWS.getRoadTrafficNum,
				TrafficWS.getRoadTrafficNumParams(),
				TrafficWS.getRoadTrafficNum);
	}
	
	@Override
	public void OnHttpTaskComplete(String result, String flag) {
		// Cleared on the first reply, which is the roads reply, so the indicator stops before the
		// chained count request returns.
		if(isRefresh){
    		isRefresh = false;
    		fragment.setEndRefresh();
    	}
		
		try 
		{ 
			// A roads reply only starts the count request; the list is updated when the count
			// reply is handled below.
			if(flag.equalsIgnoreCase(TrafficWS.getNearRoads)){
				JSONObject obj = new JSONObject(result);
				
				handleRoad(obj);
				
			}else if(flag.equalsIgnoreCase(TrafficWS.getRoadTrafficNum)){
				JSONObject obj = new JSONObject(result);
				
				handleEvent(obj);
				// handleEvent has already passed nearRoads to the list; this passes it again and
				// hides the list footer.
				fragment.loadData(nearRoads);
				fragment.setHideListFoot(true);
			}
		} 
		catch (Exception e) 
		{ 
			
		}
	}
	
	/**
	 * Without a count list the roads are shown without counts, and a road or count item without an
	 * id matches nothing. Ids match case-insensitively, and each count item updates only the first
	 * matching road.
	 */
	private void handleEvent(JSONObject obj){
		List<RoadTrafficNumMDL> nums = JsonTransfer.fromJson(obj, new TypeToken<List<RoadTrafficNumMDL>>(){}.getType());
		if(nums == null){
			return;
		}
		// copy event and construction counts onto the matching nearby roads
		for(RoadTrafficNumMDL item:nums){
			for(RoadOldMDL road:nearRoads){
				if(item.getRoadoldid() != null && item.getRoadoldid().equalsIgnoreCase(road.getRoadoldid())){
					road.setEventcount(item.getType1());
					road.setConstructcount(item.getType2());
					break;
				}
			}
		}
		fragment.loadData(nearRoads);
	}
	
	private void handleRoad(JSONObject obj){
		List<RoadOldMDL> roads = JsonTransfer.fromJson(obj, new TypeToken<List<RoadOldMDL>>(){}.getType());
		if(roads!=null&&roads.size()!=0){
			if(mLocationMDL!=null){
				for(RoadOldMDL item:roads){
					// coor_x and coor_y are passed to getDistance in the same order as the fix's
					// longitude and latitude. Only positive values get a distance, in kilometres.
					double x = StringUtils.Convert2Double(item.getCoor_x());
					double y = StringUtils.Convert2Double(item.getCoor_y());
					
					if(x>0&&y>0){
						double dis = CurrApplication.locHelper.getDistance(x, y, mLocationMDL.getLongitude(), mLocationMDL.getLatitude());
						
						// distance in kilometres, two decimals
						item.setDistance(NumberUtil.round(dis/1000, 2)+"");
					}
				}
			}

			// Held roads are replaced before counts are requested, so the counts are merged onto
			// this new list.
			nearRoads.clear();
			nearRoads.addAll(roads);
			
			// The roads reach the list only when the count reply is handled, not here.
			loadEventCount();
		}else{
			// With a null or empty roads list the no-data page is shown, and nearRoads keeps its
			// previous contents.
			fragment.setPagePic(R.drawable.load_nodata, "\u6682\u65e0\u6570\u636e", null,"");
		}

	}
	
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		// A failure of either request only ends a pending refresh.
		if(isRefresh){
			isRefresh = false;
			fragment.setEndRefresh();
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);
	}

}
