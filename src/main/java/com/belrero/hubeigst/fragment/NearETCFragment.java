/*
 * Hosts an ETCFragment list and fills it with ETC outlets near the device. A location fix from the
 * shared CurrApplication.locHelper triggers a loadetcpoi request. The JSON reply becomes ETCMDL
 * items, each given a kilometre distance from that fix and kept in nearETCs before being handed to
 * the child list. Pull-to-refresh reuses the stored fix, and isRefresh marks a pending refresh so
 * the child's indicator is ended on the next success or failure callback. On resume, held results
 * are shown again after a delay instead of locating again.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.ETCMDL;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearETCFragment extends BaseFragment{

	/**
	 * Fix used for both the query and the distance calculation; it stays null until
	 * locationComplete delivers a non-null location.
	 */
	LocationMDL mLocationMDL;
	ETCFragment fragment;
	/**
	 * Last non-empty result list; whether it is empty decides if onResume starts locating or just
	 * shows the held data again.
	 */
	List<ETCMDL> nearETCs = new ArrayList<ETCMDL>();
	/**
	 * Set only by the refresh listener, and cleared by the first completion or failure callback
	 * that follows.
	 */
	boolean isRefresh = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.fragment_content);
		
		fragment = new ETCFragment();
		// The child list goes into the rlFragment container of the layout set just above.
		getFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment).commit();
		
		// Registered on the application-wide helper, which the other Near fragments also use.
		CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {
			
			@Override
			public void locationFail(String msg) {
				
			}
			
			@Override
			public void locationComplete(LocationMDL loc) {
				// only the first fix (or one taken while no outlets are held) is used; location updates stop afterwards
				if((mLocationMDL == null || nearETCs.size()==0) && loc!=null){
					CurrApplication.locHelper.closeLocation();
					
					mLocationMDL = loc;
            		String latitude = mLocationMDL.getLatitude() + "";
					String longitude = mLocationMDL.getLongitude() + "";
					loadData(latitude, longitude, "");
				}
			}
		});
		
		// Refresh does nothing until a fix exists, and it queries with the stored fix instead of
		// locating again.
		fragment.setRefreshListener(new LoadRefreshInterface() {
			
			@Override
			public void loadrefresh() {
				if(mLocationMDL!=null){
            		isRefresh = true;
            		String latitude = mLocationMDL.getLatitude() + "";
					String longitude = mLocationMDL.getLongitude() + "";
					loadData(latitude, longitude, "");
            	}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no results held, locating is started; the listener set in onCreate then issues the
		// request.
		if(nearETCs.size()==0){
			CurrApplication.locHelper.openLocation(null);
		}else{
			// Held results are pushed back to the list after 1000 ms rather than queried again.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fragment.loadData(nearETCs);
					fragment.setHideListFoot(true);
				}
			}, 1000);
		}
	}
	
	/**
	 * Sends an empty city id, and every caller in this class also passes an empty etc type.
	 */
	private void loadData(String latitude,String longitude,String etctype){
		doRequest(ETCCardWS.loadetcpoi,
				ETCCardWS.loadetcpoiParams(latitude,longitude,"",etctype),
				ETCCardWS.loadetcpoi);
	}
	
	/**
	 * Filtered query by city and type; its reply goes through OnHttpTaskComplete like the others,
	 * so a non-empty one replaces nearETCs. It does not set isRefresh.
	 */
	public void reloadData(String latitude,String longitude,String city_id,String etcType){
		doRequest(ETCCardWS.loadetcpoi,
				ETCCardWS.loadetcpoiParams(latitude,longitude,city_id,etcType),
				ETCCardWS.loadetcpoi);
	}
	
	/**
	 * A non-empty keyword is searched by the child list itself; an empty one restores the full
	 * nearby list from nearETCs.
	 */
	public void reloadData(String key_word){
		if(!TextUtils.isEmpty(key_word)){
			fragment.loadKeyInfos(key_word);
		}else{
			fragment.loadData(nearETCs);
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, String flag) {
		// The refresh indicator is ended before parsing, so it stops even if the reply cannot be
		// parsed.
		if(isRefresh){
    		isRefresh = false;
    		fragment.setEndRefresh();
    	}
		
		try 
		{ 
			// Only loadetcpoi replies are handled; a parse error is caught and ignored, so the
			// previous list stays displayed.
			if(flag.equalsIgnoreCase(ETCCardWS.loadetcpoi)){
				JSONObject obj = new JSONObject(result);
				handleStation(obj);
			}
		} 
		catch (Exception e) 
		{ 
			
		}
	}
	
	private void handleStation(JSONObject obj){
		List<ETCMDL> etcs = JsonTransfer.fromJson(obj, new TypeToken<List<ETCMDL>>(){}.getType());
		if(etcs!=null&&etcs.size()!=0){
			if(mLocationMDL!=null){
				for(ETCMDL item:etcs){
					double x = StringUtils.Convert2Double(item.getLongitude());
					double y = StringUtils.Convert2Double(item.getLatitude());
					
					// Items whose coordinates do not both parse to positive values get no computed
					// distance. Example: getDistance returning 12340 gives round(12.34, 2), stored
					// as "12.34".
					if(x>0&&y>0){
						double dis = CurrApplication.locHelper.getDistance(x, y, mLocationMDL.getLongitude(), mLocationMDL.getLatitude());
						
						// distance in kilometres, two decimals
						item.setDistance(NumberUtil.round(dis/1000, 2)+"");
					}
				}
			}
			
			// Replaced, not merged, so each successful query shows only its own results.
			nearETCs.clear();
			nearETCs.addAll(etcs);
			
			fragment.loadData(nearETCs);
		}else{
			// The child is not reloaded here, so it keeps its old rows, while the emptied list
			// makes the next onResume start locating again.
			nearETCs.clear();
		}
		
		fragment.setHideListFoot(true);
	}

	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		// A failure only ends a pending refresh; held data is untouched.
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
