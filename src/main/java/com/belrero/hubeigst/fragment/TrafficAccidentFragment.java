/*
 * Lists 交通事件 events for the road id in the "NewRoadID" argument, page by page, in an XListView
 * with pull-to-refresh and pull-to-load-more. Each request goes through doRequest with the current
 * page number, and the reply reaches OnHttpTaskComplete. That method appends the new page to
 * dataList and decides whether more pages may exist. refreshDataList holds the latest page, and
 * its size against 10 switches load-more on or off. reload points the fragment at another road and
 * starts again from page one.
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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.pulllistview.XListView;
import com.belrero.hubeigst.MotorwayDetailActivity;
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

public class TrafficAccidentFragment extends BaseFragment {

	private String roadLinesID;
	private XListView xListView;
	/**
	 * Page number sent with each request, starting at 1; onRefresh and reload reset it.
	 */
	private int choosePage;
	private List<EventMDL> dataList;
	/**
	 * Latest page returned by the server; its size decides whether another page is requested, and
	 * onFinishLoad empties it after each gesture.
	 */
	private List<EventMDL> refreshDataList;

	private XListViewRoadAdapter xListViewRoadAdapter;

	private LinearLayout ll_load_data_state;
	private ImageView iv_load_state;
	private TextView tv_load_state;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = setBaseContentLayout(R.layout.fragment_road_condition_detail);

		xListView = (XListView) view.findViewById(R.id.xListView);
		ll_load_data_state = (LinearLayout) view
				.findViewById(R.id.ll_load_data_state);
		iv_load_state = (ImageView) view.findViewById(R.id.iv_load_state);
		tv_load_state = (TextView) view.findViewById(R.id.tv_load_state);

		initPlugins();
		return view;
	}

	private void initPlugins() {
		// The "NewRoadID" argument must be set before the view is created; the first page is
		// requested with it right away.
		roadLinesID = getArguments().getString("NewRoadID");

		xListView.setVisibility(View.VISIBLE);
		xListView.setDividerHeight(0);
		xListView.setBackgroundColor(getResources().getColor(R.color.white));
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		dataList = new ArrayList<EventMDL>();
		refreshDataList = new ArrayList<EventMDL>();

		choosePage = 1;
		loadData(choosePage, roadLinesID);

		xListView.setVisibility(View.VISIBLE);
		xListViewRoadAdapter = new XListViewRoadAdapter(getActivity(), dataList);
		xListView.setAdapter(xListViewRoadAdapter);

		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the list, reloads page one and turns load-more back on in case
				// an earlier short page disabled it.
				dataList.clear();
				xListViewRoadAdapter.notifyDataSetChanged();
				choosePage = 1;
				loadData(choosePage, roadLinesID);
				xListView.setPullLoadEnable(true);
				onFinishLoad();
			}

			@Override
			public void onLoadMore() {
				// The page number advances before the check, so it moves on even when no request
				// is sent. A page of 10 or more items allows the next request, while fewer, e.g.
				// 7, turns load-more off.
				choosePage = choosePage + 1;
				if (refreshDataList != null && refreshDataList.size() >= 10) {
					loadData(choosePage, roadLinesID);
					onFinishLoad();
				} else {
					xListView.setPullLoadEnable(false);
					onFinishLoad();
				}
			}

			// Stops both XListView indicators, sets the refresh-time label and empties
			// refreshDataList.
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

	private void loadData(int choosePage, String roadLineID) {
		// The loading dialog appears only when nothing is listed yet, so later pages load without
		// it.
		if (dataList.size() == 0) {
			DialogHelper.showLoading(getActivity(), "加载中...");
		}
		// The page number is sent as a string together with the road id and the 交通事件 code; the
		// reply arrives in OnHttpTaskComplete.
		doRequest(
				TrafficWS.getTrafficMessage,
				TrafficWS.getTrafficMessageParams(roadLineID,
						EventTypeEnum.交通事件.getCode(), choosePage + ""), "");

	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);

			// A reply that fails GetJsonStatu adds nothing and leaves the list as it was.
			if (JsonUtil.GetJsonStatu(jsonObject)) {
				doGetTrafficAccidentInfo(jsonObject);
			}
			// The dialog is dismissed whether or not the status check passes; a parse failure
			// dismisses it in the catch block.
			DialogHelper.endLoading();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogHelper.endLoading();
			Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnHttpFailure(String msg) {
	}

	/**
	 * Appends each item of the new page after the earlier pages and shows the list again if the
	 * load-state layout was visible.
	 */
	private void doGetTrafficAccidentInfo(JSONObject jsonObject) {
		if (JsonUtil.GetJsonStatu(jsonObject)) {
			refreshDataList = JsonUtil.fromJson(jsonObject,
					new TypeToken<List<EventMDL>>() {
					}.getType());
			if (refreshDataList != null && refreshDataList.size() > 0) {
				xListView.setVisibility(View.VISIBLE);
				ll_load_data_state.setVisibility(View.GONE);
				for (int i = 0; i < refreshDataList.size(); i++) {
					EventMDL eventMDL = refreshDataList.get(i);
					dataList.add(eventMDL);
				}
				xListViewRoadAdapter.notifyDataSetChanged();
			}
			// A missing or empty page swaps the list for the load-state layout when nothing is loaded.
			if ((refreshDataList == null || refreshDataList.size() == 0) && dataList.size() == 0) {
				xListView.setVisibility(View.GONE);
				ll_load_data_state.setVisibility(View.VISIBLE);
			}
		}
		// This check also runs when the status check fails, and then uses whatever refreshDataList
		// already holds; a null or short page, e.g. 7 items, disables load-more.
		if (refreshDataList == null || refreshDataList.size() < 10) {
			xListView.setPullLoadEnable(false);
		}
	}

	/**
	 * The hosting activity must be a MotorwayDetailActivity. Loading restarts from page one.
	 */
	public void reload(String roadID, String roadName) {
		// Clearing first makes loadData show the loading dialog and keeps the new road's events
		// from being appended to the old ones.
		dataList.clear();
		xListViewRoadAdapter.notifyDataSetChanged();
		roadLinesID = roadID;
		choosePage = 1;
		xListView.setPullLoadEnable(true);
		loadData(choosePage, roadID);
		((MotorwayDetailActivity) getActivity()).setTitle(roadName);
	}
}
