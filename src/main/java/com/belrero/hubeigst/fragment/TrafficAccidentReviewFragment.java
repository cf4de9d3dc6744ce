/*
 * Shows a paged list of traffic-event records for one road, with pull-to-refresh and load-more.
 * The road ID comes from the "NewRoadID" argument or from reload. A refresh resets choosePage to 0
 * and fires the list's load-more listener, which increments the page and sends the request.
 * OnHttpTaskComplete parses each reply into EventMDL rows and either replaces or extends
 * carAccidentList, the list the adapter shows. It then sets whether another page may load.
 * choosePage is shared by the refresh, load-more and response code, so their order decides which
 * page is requested and whether old rows are cleared.
 */
package com.belrero.hubeigst.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.MotorwayConditionAdapter;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.LoadMoreListView;
import com.belrero.pulltorefresh.MaterialPullToRefreshLayout;
import com.belrero.lib.net.FastJsonUtils;
import com.belrero.pulltorefresh.PtrDefaultHandler;
import com.belrero.pulltorefresh.PtrFrameLayout;
import com.belrero.pulltorefresh.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TrafficAccidentReviewFragment extends BaseFragment {

    private View rootView;
    private LoadMoreListView lv_road_condition;
    private MaterialPullToRefreshLayout mprl_ptr_framelayout;
    private MotorwayConditionAdapter motorwayConditionAdapter;
    /**
     * refreshCarAccidentList holds the last parsed page. carAccidentList is the list the adapter
     * displays, and it must stay the same instance.
     */
    private List<EventMDL> refreshCarAccidentList, carAccidentList;
    /**
     * Page counter: it is 0 after a refresh and is incremented before each request, so the first
     * request asks for page 1.
     */
    private int choosePage;
    private String roadLinesID;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both lists are created before initView because the adapter is built over
        // carAccidentList. initView runs before initPullToRefresh because the latter registers
        // listeners on lv_road_condition.
        rootView = setBaseContentLayout(R.layout.fragment_road_condition_content);
        carAccidentList = new ArrayList<>();
        refreshCarAccidentList = new ArrayList<>();
        // getArguments() returns null when the fragment has no arguments, so it must be created
        // with a Bundle carrying "NewRoadID".
        roadLinesID = getArguments().getString("NewRoadID");
        initView();
        initPullToRefresh();
        return rootView;
    }

    private void initPullToRefresh() {
        mprl_ptr_framelayout = (MaterialPullToRefreshLayout) rootView.findViewById(R.id.mprl_ptr_framelayout);
        // Starts one refresh 100 ms after setup, so the first page loads without a user pull.
        mprl_ptr_framelayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mprl_ptr_framelayout.autoRefresh(false);
            }
        }, 100);
        mprl_ptr_framelayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull test is run against the list view instead of the content view passed
                // in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_road_condition, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //主动刷新
                        choosePage = 0;
                        motorwayConditionAdapter.notifyDataSetChanged();
                        lv_road_condition.onLoadMore();
                        // The refresh header closes at once, before the reply to the request has
                        // arrived.
                        frame.refreshComplete();
                    }
                }, 100);
            }
        });
        lv_road_condition.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                choosePage++;
                // Two load-more calls before a refresh send pages 1 and then 2.
                loadCarAccidentInfo(choosePage, roadLinesID);
            }
        });
    }

    private void loadCarAccidentInfo(int page, String roadID) {
        // Requests traffic messages for the road, filtered to the code of the event-type enum
        // constant, with the page number sent as a decimal string.
        doRequest(
                TrafficWS.getTrafficMessage,
                TrafficWS.getTrafficMessageParams(roadID,
                        EventTypeEnum.交通事件.getCode(), page + ""), "0");
    }

    private void initView() {
        lv_road_condition = (LoadMoreListView) rootView.findViewById(R.id.lv_road_condition);
        // The adapter wraps carAccidentList itself, so later changes to that list followed by
        // notifyDataSetChanged update the view.
        motorwayConditionAdapter = new MotorwayConditionAdapter(carAccidentList, getActivity());
        lv_road_condition.setAdapter(motorwayConditionAdapter);
        motorwayConditionAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnHttpTaskComplete(String TServerMessage, String WebServiceName) {
        JSONObject jsonObject = JSON.parseObject(TServerMessage);
        // A reply with a failing status changes nothing, including the load-more flags.
        if (FastJsonUtils.GetJsonStatu(jsonObject)) {
            if (refreshCarAccidentList != null) {
                refreshCarAccidentList.clear();
            }
            String data = FastJsonUtils.getData(jsonObject);
            // parseArray replaces the reference, so the clear above only empties the previous
            // page's list. The result may be null, and the checks below handle that.
            refreshCarAccidentList = JSON.parseArray(data, EventMDL.class);
            if (refreshCarAccidentList == null || refreshCarAccidentList.size() == 0) {
                // On an empty page the rows already shown are kept and the no-data picture is
                // shown.
                setPagePic(R.drawable.load_no_data, "暂无数据", null, "");
            } else {
                // Refilled in place so the adapter keeps the same list. Page 1 replaces the
                // rows and later pages add to them.
                if (choosePage <= 1) {
                    carAccidentList.clear();
                }
                for (int i = 0; i < refreshCarAccidentList.size(); i++) {
                    EventMDL eventMDL = refreshCarAccidentList.get(i);
                    carAccidentList.add(eventMDL);
                }
                motorwayConditionAdapter.notifyDataSetChanged();
            }
            // A page of 10 or fewer rows ends paging, and a null result counts as empty. For
            // example, 10 rows turns load-more off and completes it, while 11 rows leaves it on.
            if (refreshCarAccidentList == null || refreshCarAccidentList.size() <= 10) {
                lv_road_condition.setCanLoadMore(false);
                lv_road_condition.onLoadMoreComplete();
            } else {
                lv_road_condition.setCanLoadMore(true);
            }
        }
    }

    @Override
    public void OnHttpFailure(String error) {
        super.OnHttpFailure(error);
    }

    public void reload(String roadID, String shortName) {
        roadLinesID = roadID;
        // Sets the new road and drops the old rows. initPullToRefresh then looks up the layout
        // again, schedules a new automatic refresh and registers its handlers again.
        carAccidentList.clear();
        setPagePic(0);
        // The host activity must be a MotorwayDetailActivity, or the cast throws.
        initPullToRefresh();
        ((MotorwayDetailActivity) getActivity()).setTitle(shortName);
    }
}
