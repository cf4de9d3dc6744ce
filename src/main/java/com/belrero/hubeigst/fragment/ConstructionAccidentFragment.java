/*
 * Shows a paged, pull-to-refresh list of construction events for one road, read from the traffic
 * message service, and reports whether the current user follows that road. initPlugins reads the
 * road id from the arguments, builds the list and its adapter, and requests page 1. Each reply is
 * parsed in OnHttpTaskComplete and appended to dataList, and the page just received is kept in
 * refreshDataList, so the size of the latest page decides whether more pages may be requested.
 * reload lets the host activity switch to another road: it clears the list and also asks for the
 * follow state, which sets the activity's right-hand check.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.pulllistview.XListView;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.XListViewRoadAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstructionAccidentFragment extends BaseFragment {

    private XListView xListView;
    private LinearLayout ll_load_data_state;
    private ImageView iv_load_state;
    private TextView tv_load_state;
    private String roadLineID;
    /**
     * Page number of the latest request, starting at 1.
     */
    private int choosePage;
    /**
     * Every event received so far across pages; the adapter reads this list directly.
     */
    private List<EventMDL> dataList;
    /**
     * Events from the most recent page only; its size compared with 10 decides whether paging
     * continues.
     */
    private List<EventMDL> refreshDataList;
    private HttpUtils httpUtils;
    private XListViewRoadAdapter xListViewRoadAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setBaseContentLayout(R.layout.fragment_road_condition_detail);
        xListView = (XListView) view.findViewById(R.id.xListView);
        ll_load_data_state = (LinearLayout) view.findViewById(R.id.ll_load_data_state);
        iv_load_state = (ImageView) view.findViewById(R.id.iv_load_state);
        tv_load_state = (TextView) view.findViewById(R.id.tv_load_state);

        initPlugins();
        return view;
    }

    private void initPlugins() {
        httpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
        // The fragment must be created with arguments holding this key.
        roadLineID = getArguments().getString("NewRoadID"); //传入ID
        xListView.setVisibility(View.VISIBLE);
        xListView.setDividerHeight(0);
        xListView.setBackgroundColor(getResources().getColor(R.color.white));
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        dataList = new ArrayList<>();
        refreshDataList = new ArrayList<>();
        choosePage = 1;
        loadData(choosePage, roadLineID);

        xListViewRoadAdapter = new XListViewRoadAdapter(getActivity(), dataList);
        xListView.setAdapter(xListViewRoadAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing first makes the list empty at once, and that emptiness also makes
                // loadData show the loading dialog.
                dataList.clear();
                xListViewRoadAdapter.notifyDataSetChanged();
                choosePage = 1;
                loadData(choosePage, roadLineID);
                xListView.setPullLoadEnable(true);
                // The indicators stop right after the request is sent, not when its reply arrives.
                onFinishLoad();
            }

            @Override
            public void onLoadMore() {
                // The page number goes up even when no request follows, so the value only matters
                // until a refresh resets it to 1.
                choosePage = choosePage + 1;

                // For example, a last page of 10 events requests the next page, while a last page
                // of 6 turns pull-up loading off instead.
                if (refreshDataList != null && refreshDataList.size() >= 10) {
                    loadData(choosePage, roadLineID);
                    onFinishLoad();
                } else {
                    xListView.setPullLoadEnable(false);
                    onFinishLoad();
                }

            }

            private void onFinishLoad() {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime("刚刚");

                // Clearing the latest page here means a second pull-up before the reply arrives
                // sees an empty page and turns loading off.
                if (refreshDataList != null) {
                    refreshDataList.clear();
                }
            }
        });
        xListView.refreshDrawableState();
    }

    private void loadData(int choosePage, String roadLineID) {
        // The blocking dialog appears only on a first load, when nothing is shown yet.
        if (dataList.size() == 0) {
            DialogHelper.showLoading(getActivity(), "加载中...");
        }

        // The page number is sent as text.
        doRequest(TrafficWS.getTrafficMessage, TrafficWS.getTrafficMessageParams(roadLineID, EventTypeEnum.施工事件.getCode(), choosePage + ""), "");
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (JsonUtil.GetJsonStatu(jsonObject)) {
                // Dispatches on the type tag that was passed to doRequest.
                if (type.equals(TrafficWS.getTrafficMessage))
                    doConstructionInfo(jsonObject);
                else if (type.equals(TrafficWS.getRoadLines))
                    doRoadCollectStates(jsonObject);
                DialogHelper.endLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DialogHelper.endLoading();
        }
        // Runs after any reply, including one that fails to parse; a null or short latest page
        // disables pull-up loading.
        if (refreshDataList == null || refreshDataList.size() < 10) {
            xListView.setPullLoadEnable(false);
        }
    }

    private void doRoadCollectStates(JSONObject jsonObject) {
        // Values other than "0" and "1" leave the check unchanged, and the host activity must be a
        // MotorwayDetailActivity for the cast to succeed.
        String iscare = JsonUtil.GetStringWithData(jsonObject, "iscare");
        if (iscare.equals("0")) { //没有关注
            ((MotorwayDetailActivity) getActivity()).setRightChecked(false);
        } else if (iscare.equals("1")) {
            ((MotorwayDetailActivity) getActivity()).setRightChecked(true);
        }
    }

    private void doConstructionInfo(JSONObject jsonObject) {
        refreshDataList = JsonUtil.
                fromJson(jsonObject, new TypeToken<List<EventMDL>>() {
                }.getType());
        // A non-empty page shows the list, hides the placeholder and is appended in reply order.
        if (refreshDataList != null && refreshDataList.size() > 0) {
            xListView.setVisibility(View.VISIBLE);
            ll_load_data_state.setVisibility(View.GONE);
            for (int i = 0; i < refreshDataList.size(); i++) {
                EventMDL eventMDL = refreshDataList.get(i);
                dataList.add(eventMDL);
            }

            xListViewRoadAdapter.notifyDataSetChanged();
        }
        // An empty page hides the list only when no earlier pages are held in dataList.
        if ((refreshDataList == null || refreshDataList.size() == 0) && dataList.size() == 0) { //暂无数据
            xListView.setVisibility(View.GONE);
            ll_load_data_state.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnHttpFailure(String msg) {

    }

    /**
     * Resets choosePage to 1 and requests that page. roadLineID is updated after that
     * request, so later paging uses the new road. The follow-state request uses an empty userid
     * when nobody is logged in.
     */
    public void reload(String roadID, String roadName) {
        dataList.clear();
        xListViewRoadAdapter.notifyDataSetChanged();
        choosePage = 1;
        loadData(choosePage, roadID);
        setRoadLineID(roadID);
        String userid = "";
        if (CurrApplication.user != null)
            userid = CurrApplication.user.getUserid();
        ((MotorwayDetailActivity) getActivity()).setTitle(roadName);
        doRequest(TrafficWS.getRoadLines, TrafficWS.getRoadLinesParams(roadID, userid), "");
    }

    /**
     * Only changes the id that later paging uses; it sends no request.
     */
    public void setRoadLineID(String roadLineID) {
        this.roadLineID = roadLineID;
    }
}
