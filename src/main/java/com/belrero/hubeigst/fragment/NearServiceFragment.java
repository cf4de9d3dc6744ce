/*
 * Hosts a ServiceFragment list of service areas near the device and passes this fragment's
 * arguments to that child. A location fix is stored, handed to the child, and used for a
 * servicelist request with road id "0" and an empty keyword and city. The reply becomes ServiceMDL
 * items with kilometre distances, kept in nearServices. Keyword queries can either send the same
 * request (loadKeyData) or be done by the child list (refreshServiceData). Pull-to-refresh reuses
 * the stored fix; onResume only restarts locating when nothing is held.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.ServiceMDL;
import com.belrero.hubeigst.webservice.ServiceareaWS;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearServiceFragment extends BaseFragment{

	LocationMDL mLocationMDL;
	ServiceFragment fragment;
	List<ServiceMDL> nearServices = new ArrayList<ServiceMDL>();
	boolean isRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.fragment_content);
		
		Bundle arguments = getArguments();
		
		fragment = new ServiceFragment();
		// The same Bundle is handed on, so the child reads these arguments.
		fragment.setArguments(arguments);
		getFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment).commit();
		
		CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {
			
			@Override
			public void locationFail(String msg) {
				
			}
			
			@Override
			public void locationComplete(LocationMDL loc) {
				// only the first fix (or one taken while no services are held) is used; location updates stop afterwards
				if((mLocationMDL == null || nearServices.size()==0) && loc!=null){
					CurrApplication.locHelper.closeLocation();
					
					mLocationMDL = loc;
            		String latitude = mLocationMDL.getLatitude() + "";
					String longitude = mLocationMDL.getLongitude() + "";
					// The first load and refresh both send "0" as road id with an empty keyword
					// and city.
					loadData(latitude, longitude, "0","","");
				}
			}
		});
		
		fragment.setRefreshListener(new LoadRefreshInterface() {
			
			@Override
			public void loadrefresh() {
				if(mLocationMDL!=null){
            		isRefresh = true;
            		String latitude = mLocationMDL.getLatitude() + "";
					String longitude = mLocationMDL.getLongitude() + "";
					// Refresh is ignored until a fix exists and repeats the same request with the
					// stored fix.
					loadData(latitude, longitude, "0","","");
            	}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unlike the ETC and highway fragments, held results are not pushed to the list again on
		// resume.
		if(nearServices.size()==0){
			CurrApplication.locHelper.openLocation(null);
		}
	}
	
	private void loadData(String latitude,String longitude,String roadoldid,String keyword,String city){
		// Gives the child the current fix before each location-based request; loadKeyData does
		// not.
		fragment.setmLocationMDL(mLocationMDL);
		doRequest(ServiceareaWS.servicelist,
				ServiceareaWS.servicelistParams(latitude,longitude,roadoldid,keyword,city),
				ServiceareaWS.servicelist);
	}
	
	/**
	 * Keyword query through the same request; a non-empty reply replaces nearServices just like
	 * the location load.
	 */
	public void loadKeyData(String latitude,String longitude,String roadoldid,String keyword,String city){
		doRequest(ServiceareaWS.servicelist,
				ServiceareaWS.servicelistParams(latitude,longitude,roadoldid,keyword,city),
				ServiceareaWS.servicelist);
	}
	
	/**
	 * Searches inside the child list only, with no request.
	 */
	public void refreshServiceData(String keyword){
		fragment.loadKeyData(keyword);
	}
	
	@Override
	public void OnHttpTaskComplete(String result, String flag) {
		// The refresh indicator is ended before parsing, so it stops even if the reply is bad.
		if(isRefresh){
    		isRefresh = false;
    		fragment.setEndRefresh();
    	}
		
		try 
		{ 
			if(flag.equalsIgnoreCase(ServiceareaWS.servicelist)){
				JSONObject obj = new JSONObject(result);
				handleStation(obj);
			}
		} 
		catch (Exception e) 
		{ 
			// Reached when the reply is not valid JSON, since handleStation catches its own
			// errors. The no-data page is shown only when nothing is held; otherwise the old list
			// stays.
			e.printStackTrace();
			if(nearServices.size()==0)
				fragment.setPagePic(R.drawable.load_nodata, "暂无数据", null,"");
		}
	}
	
	private void handleStation(JSONObject obj){
		// Its own catch means errors while mapping or measuring are logged here and never reach
		// the caller's catch.
		try{
			List<ServiceMDL> stations = JsonTransfer.fromJson(obj, new TypeToken<List<ServiceMDL>>(){}.getType());
			if(stations!=null&&stations.size()!=0){
				if(mLocationMDL!=null){
					for(ServiceMDL item:stations){
						// Coordinates are read from the public longitude and latitude fields; only
						// positive values get a distance.
						double x = StringUtils.Convert2Double(item.longitude);
						double y = StringUtils.Convert2Double(item.latitude);
						
						if(x>0&&y>0){
							double dis = CurrApplication.locHelper.getDistance(x, y, mLocationMDL.getLongitude(), mLocationMDL.getLatitude());
							
							// distance in kilometres, two decimals
							item.setDistance(NumberUtil.round(dis/1000, 2)+"");
						}
					}
				}
				
				// Held services are replaced, not merged, on each non-empty reply.
				nearServices.clear();
				nearServices.addAll(stations);
				
				fragment.loadData(nearServices);
			}else{
				// An empty reply shows the no-data page and leaves nearServices as it was.
				fragment.setPagePic(R.drawable.load_nodata, "\u6682\u65e0\u6570\u636e", null,"");
			}
			
			fragment.setHideListFoot(true);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		// A failure only ends a pending refresh; held data and the list are untouched.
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
