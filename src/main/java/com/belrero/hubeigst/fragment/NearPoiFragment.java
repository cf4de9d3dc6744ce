/*
 * Hosts a SearchPoiFragment list of places near the device that match a keyword from the fragment
 * arguments. This class calls no doRequest: a location fix supplies the city, and PoiSearchHelper
 * runs a paged city search whose results come back through its own listener, not
 * OnHttpTaskComplete. Results are copied into nearPois, given kilometre distances from the fix and
 * shown in the child list. Refresh repeats the search from the stored fix.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.lib.data.NumberUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.PoiSearchHelper;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.PoiCitySearchOptionMDL;
import com.belrero.locmap.model.PoiInfoMDL;
import com.belrero.locmap.model.PoiResultMDL;

import java.util.ArrayList;
import java.util.List;

public class NearPoiFragment extends BaseFragment{
	
	LocationMDL mLocationMDL;
	SearchPoiFragment fragment;
	boolean isRefresh = false;
	List<PoiInfoMDL> nearPois = new ArrayList<PoiInfoMDL>();
	PoiSearchHelper searchHelper;
	/**
	 * Page number and page size of the search; nothing in this class changes them, so each search
	 * asks for page 1 with 10 results.
	 */
	int index = 1;
	int size = 10;
	String keyword = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.fragment_content);
		
		fragment = new SearchPoiFragment();
		getFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment).commit();
		searchHelper=PoiSearchHelper.getInstance(getActivity());
		// getString is called on the arguments directly, so this fragment must be created with an
		// arguments Bundle.
		keyword=getArguments().getString("keyword");
		
		CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {
			
			@Override
			public void locationFail(String msg) {
				
			}
			
			@Override
			public void locationComplete(LocationMDL loc) {
				// only the first fix is used; location updates stop afterwards
				if(mLocationMDL == null && loc!=null){
					CurrApplication.locHelper.closeLocation();
					
					mLocationMDL = loc;
					loadData(mLocationMDL,keyword);
				}
			}
		});
		
		fragment.setRefreshListener(new LoadRefreshInterface() {
			
			@Override
			public void loadrefresh() {
				// Refresh is ignored until a fix exists and searches again with the stored fix and
				// keyword.
				if(mLocationMDL!=null){
            		isRefresh = true;
					loadData(mLocationMDL,keyword);
            	}
			}
		});
		
		searchHelper.setPoiSearchResultListener(new PoiSearchHelper.PoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResultMDL mPoiResultMDL) {
				// The refresh indicator is ended before the result is checked, so it stops even
				// when there is no data.
				if(isRefresh){
					isRefresh = false;
					fragment.setEndRefresh();
				}
				// A result without data leaves nearPois and the list as they were.
				if(mPoiResultMDL.isHasData()){
					nearPois.clear();
					nearPois.addAll(mPoiResultMDL.getAllPoi());
					for(PoiInfoMDL item : nearPois){
						
						double lat = item.getLatitude();
						double lon = item.getLongitude();
						
						// Only places with positive latitude and longitude get a distance.
						if(lat>0&&lon>0){
							double dis = LocationHelper.getDistance(lon, lat, mLocationMDL.getLongitude(), mLocationMDL.getLatitude());
							
							// distance in kilometres, two decimals
							item.setDistance(NumberUtil.round(dis/1000, 2)+"");
						}
					}
					
					fragment.loadData(nearPois);
					fragment.setHideListFoot(true);
				}
			}
			
			@Override
			public void onGetPoiFail(String mMessage) {
				if(isRefresh){
					isRefresh = false;
					fragment.setEndRefresh();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if(nearPois.size()==0){
			// Unlike the other Near fragments, a stored fix with no results searches again instead
			// of locating again.
			if(mLocationMDL!=null){
				loadData(mLocationMDL,keyword);
			}else{
				CurrApplication.locHelper.openLocation(null);
			}
		}else{
			// Held places are shown again after 1000 ms without a new search.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fragment.loadData(nearPois);
					fragment.setHideListFoot(true);
				}
			}, 1000);
		}
	}
	
	/**
	 * The parameters hide the fields of the same name, and callers pass those fields. Only the
	 * fix's city is sent, not its coordinates, so distances are worked out afterwards in the
	 * result listener.
	 */
	private void loadData(LocationMDL mLocationMDL,String keyword){
		PoiCitySearchOptionMDL mPoiCitySearchOptionMDL=new PoiCitySearchOptionMDL();
		mPoiCitySearchOptionMDL.setCity(mLocationMDL.getCity());
		mPoiCitySearchOptionMDL.setKeyword(keyword);
		mPoiCitySearchOptionMDL.setPageCapacity(size);
		mPoiCitySearchOptionMDL.setPageNum(index);
		searchHelper.searchPoi(mPoiCitySearchOptionMDL);
	}

	/**
	 * This class sends no doRequest, so there is no reply to handle here.
	 */
	@Override
	public void OnHttpTaskComplete(String result, String flag) {
		
	}
	
}
