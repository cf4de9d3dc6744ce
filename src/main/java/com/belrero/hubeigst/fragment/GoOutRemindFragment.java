/*
 * Shows travel-tip traffic events in a pull-to-refresh XListView and treats a page of fewer than
 * ten events as the last one. initPlugins requests page 1 through loadData. Each response lands in
 * OnHttpTaskComplete, which appends to dataList and decides whether more pages may be pulled.
 * Pull-down clears dataList and restarts at page 1; pull-up asks for the next page only while the
 * previous one was full. refreshDataList holds the latest page and is shared by the list listener
 * and the response handler.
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
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.pulllistview.XListView;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.XListViewRoadAdapter;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.net.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoOutRemindFragment extends BaseFragment {
    private List<EventMDL> dataList;
    private List<EventMDL> refreshDataList;

    private LinearLayout ll_load_data_state;
    private XListViewRoadAdapter xListViewRoadAdapter;
    private XListView xListView;
    private ImageView iv_load_state;
    private TextView tv_load_state;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = setBaseContentLayout(R.layout.fragment_road_condition_detail);
        xListView = (XListView) rootView.findViewById(R.id.xListView);
        ll_load_data_state = (LinearLayout) rootView.findViewById(R.id.ll_load_data_state);
        iv_load_state = (ImageView) rootView.findViewById(R.id.iv_load_state);
        tv_load_state = (TextView) rootView.findViewById(R.id.tv_load_state);
        initPlugins();
        return rootView;
    }

    private void initPlugins() {
        xListView.setDividerHeight(0);
        xListView.setBackgroundColor(getResources().getColor(R.color.white));
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        dataList = new ArrayList<>();
        // Pages start at 1, and choosePage is the last page requested.
        choosePage = 1;
        loadData(choosePage);
        // The adapter wraps dataList itself, so appending to it and calling notifyDataSetChanged
        // is enough to update the list.
        xListViewRoadAdapter = new XListViewRoadAdapter(getActivity(), dataList);
        xListView.setAdapter(xListViewRoadAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Existing items are removed first so that the refreshed page 1 is not appended
				// after old data.
				dataList.clear();
				xListViewRoadAdapter.notifyDataSetChanged();
				choosePage = 1;
				loadData(choosePage);
				xListView.setPullLoadEnable(true);
				onFinishLoad();
			}
			public void onLoadMore() {
				// choosePage is advanced before the check. refreshDataList still holds the
				// previous response: with 10 events the next page is requested, and with 7 pull-up
				// is turned off.
				choosePage++;
				if (refreshDataList != null && refreshDataList.size() >= 10) {
					loadData(choosePage);
					onFinishLoad();
				} else {
					xListView.setPullLoadEnable(false);
					onFinishLoad();
				}
			}
			// Called right after a request is sent, not when it answers, so the header and footer
			// close at once. Emptying refreshDataList leaves the next response to replace it.
			private void onFinishLoad() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime("刚刚");
				if (refreshDataList != null) {
					refreshDataList.clear();
				}
			}
        });
        xListView.refreshDrawableState();
    }
    private int choosePage;
    private void loadData(int page) {
        // The loading dialog appears only when dataList is empty, which means the first load or a
        // load after refresh; OnHttpTaskComplete ends it.
        if (dataList.size() == 0) {
            DialogHelper.showLoading(getActivity(), "加载中...");
        }
        doRequest(TrafficWS.getTrafficMessage, TrafficWS.getTrafficMessageParams("0", EventTypeEnum.出行提示.getCode(), page+""),
                "0");
    }

    /**
     * A non-empty page is appended and shows the list. An empty or missing page hides the list and
     * shows the empty-state view when nothing is loaded yet.
     */
    @Override
    public void OnHttpTaskComplete(String result, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean status = JsonUtil.GetJsonStatu(jsonObject);
            if (status) {

                refreshDataList = JsonUtil.fromJson(jsonObject, new
                        TypeToken<List<EventMDL>>() {
                        }.getType());
                if (refreshDataList != null && refreshDataList.size() > 0) {
                    xListView.setVisibility(View.VISIBLE);
                    ll_load_data_state.setVisibility(View.GONE);
                    for (int i = 0; i < refreshDataList.size(); i++) {
                        EventMDL dataMDL = refreshDataList.get(i);
                        dataList.add(dataMDL);
                    }
                }
                if ((refreshDataList == null || refreshDataList.size() == 0) && dataList.size() == 0) {
                    xListView.setVisibility(View.GONE);
                    ll_load_data_state.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error: a missing page, or one with fewer than 10 events, turns
        // pull-up off.
        if (refreshDataList == null || refreshDataList.size() < 10) {
            xListView.setPullLoadEnable(false);
        }
        xListViewRoadAdapter.notifyDataSetChanged();
        DialogHelper.endLoading();
    }


    @Override
    public void OnHttpFailure(String msg) {

    }
}
