/*
 * Keeps one shared list of roads loaded from the local database and fills in each road's event and
 * construction counts from the traffic web service, then hands the list to an embedded
 * HighwayAdvanceLoadFragment for display. onCreate installs the child fragment and its
 * pull-to-refresh callback. onResume either starts a fetch or, when roads are already cached,
 * shows them again. OnHttpTaskComplete parses the counts, and handleEvent merges them into
 * allRoads. The isRefresh flag ties a pull-to-refresh to the reply or failure that must stop its
 * spinner.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadTrafficNumMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.locmap.model.LocationMDL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllhighwayFragment_1 extends BaseFragment {

    HighwayAdvanceLoadFragment fragment;

    /**
     * Static, so the roads and their merged counts outlive this fragment and are shared by every
     * instance; an empty list means nothing has been loaded yet.
     */
    public static List<RoadOldMDL> allRoads = new ArrayList<RoadOldMDL>();
    LocationMDL mLocationMDL;
    boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.fragment_content);
        fragment = new HighwayAdvanceLoadFragment();
        getFragmentManager().beginTransaction().replace(R.id.rlFragment,fragment).commit();
        fragment.setRefreshListener(new LoadRefreshInterface() {
            @Override
            public void loadrefresh() {
                isRefresh = true;
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(allRoads.size()==0){
            loadData();
        }else{
            // A Handler created here posts to the main thread, so the cached list reaches the
            // child one second later on the UI thread without a new request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.loadData(allRoads);
                    fragment.setHideListFoot(true);
                }
            },1000);
        }
    }

    private void loadData(){
        // The database is read only while the cache is empty, so a refresh asks for new counts but
        // never reloads the roads.
        if(allRoads.size()==0){
            List<RoadOldMDL> roads = new RoadOldDAL(getActivity()).selectAll();
            if(roads!=null){
                allRoads.addAll(roads);
            }
        }
        loadEventCount();
    }

    private void loadEventCount(){
        doRequest(TrafficWS.getRoadTrafficNum,TrafficWS.getRoadTrafficNumParams(),TrafficWS.getRoadTrafficNum);
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        // Runs before parsing, so the spinner stops even when the reply cannot be parsed.
        if(isRefresh){
            isRefresh = false;
            fragment.setEndRefresh();
        }
        try {
            JSONObject obj = new JSONObject(result);
            // If fromJson yields null, the loop in handleEvent throws and the empty catch below
            // drops the error, leaving the display unchanged.
            handleEvent(obj);
        } catch (Exception e) {
            // 解析失败时忽略
        }
    }

    private void handleEvent(JSONObject obj){
        List<RoadTrafficNumMDL> nums = JsonTransfer.fromJson(obj, new TypeToken<List<RoadTrafficNumMDL>>() {
        }.getType());
        for(RoadTrafficNumMDL item:nums){
            for(RoadOldMDL road:allRoads){
                // Ids are compared ignoring case, and only the first matching road is updated;
                // counts for unknown ids are dropped. For example, an item {roadoldid "g50", type1
                // 2, type2 0} sets road "G50" to 2 events and 0 constructions.
                if(road.getRoadoldid().equalsIgnoreCase(item.getRoadoldid())){
                    road.setEventcount(item.getType1());
                    road.setConstructcount(item.getType2());
                    break;
                }
            }
        }
        fragment.loadData(allRoads);
        fragment.setHideListFoot(true);
    }

    @Override
    public void OnHttpFailure(String msg) {
        super.OnHttpFailure(msg);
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
