/*
 * Shows a paged list of construction events for one road, fetched through doRequest and rendered
 * by a MotorwayConditionAdapter over constructionAccidentList. onCreateView reads the road ID,
 * binds the list view, then wires pull-to-refresh, which resets the page counter, and schedules an
 * automatic refresh shortly after creation. Each load-more step increments choosePage and requests
 * that page. OnHttpTaskComplete routes each reply by request type, either into the list or into
 * the follow toggle of the hosting MotorwayDetailActivity. reload switches to another road and
 * also asks for that road's follow state.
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
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.MotorwayConditionAdapter;
import com.belrero.hubeigst.common.CurrApplication;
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

/**
 * Page 1 replaces the shown rows and later pages are appended. The pull-to-refresh layout and the
 * load-more list share one page counter.
 */
public class ConstructionAccidentReviewFragment extends BaseFragment {
	/**
	 * Backs the adapter directly, so it is only cleared and filled in place; assigning a new list
	 * here would detach it from what is displayed.
	 */
	private List<EventMDL> constructionAccidentList;
	/**
	 * Holds the rows parsed from the latest reply; they are copied into constructionAccidentList
	 * before display.
	 */
	private List<EventMDL> refreshCarAccidentList;
	private LoadMoreListView lv_road_condition;
	private MotorwayConditionAdapter motorwayConditionAdapter;
	private boolean isPullToRefresh = false;
	/**
	 * Last page requested; 0 means none yet, because the load-more listener increments it before
	 * each request.
	 */
	private int choosePage;
	private String roadLinesID;
	private View rootView;
	private MaterialPullToRefreshLayout mprl_ptr_framelayout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = setBaseContentLayout(R.layout.fragment_road_condition_content);
		constructionAccidentList = new ArrayList<EventMDL>();
		refreshCarAccidentList = new ArrayList<EventMDL>();
		// Throws if the fragment was created without arguments; this ID is the road queried by
		// every page request.
		roadLinesID = getArguments().getString("NewRoadID");
		// initView must run first, because initPullToRefresh uses lv_road_condition in its
		// handlers and registers the load-more listener on it.
		initView();
		initPullToRefresh();
		return rootView;
	}

	private void initPullToRefresh() {
		mprl_ptr_framelayout = (MaterialPullToRefreshLayout) rootView.findViewById(R.id.mprl_ptr_framelayout);
		// Schedules a refresh 100 ms later without waiting for the user to pull.
		mprl_ptr_framelayout.postDelayed(new Runnable() {
			@Override public void run() { mprl_ptr_framelayout.autoRefresh(false); }
		}, 100);
		
		mprl_ptr_framelayout.setPtrHandler(new PtrHandler() {
			@Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Uses the list view rather than the passed content view to decide whether it is
				// scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_road_condition, header);
			}

			@Override public void onRefreshBegin(final PtrFrameLayout frame) {
				frame.postDelayed(new Runnable() {
					@Override public void run() {
						isPullToRefresh = true;
						// Resetting to 0 makes the listener's increment request page 1, and
						// doConstructionInfo clears old rows for any page up to 1.
						choosePage = 0;
						motorwayConditionAdapter.notifyDataSetChanged();
						lv_road_condition.onLoadMore();
						// 刷新完成后会调用此方法，否者一直转圈，类似于progressDialog.dismiss()
						frame.refreshComplete();
					}
				}, 100);
			}
		});
		
		lv_road_condition.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override public void onLoadMore() {
				// Incremented before the request, so choosePage holds the page just requested when
				// its reply is parsed.
				choosePage = choosePage + 1;
				loadConstructionAccidentInfo(choosePage,roadLinesID);
			}
		});
	}

	/**查询施工事故信息
	 * @param roadID*/
	private void loadConstructionAccidentInfo(int page,String roadID) {
		// The page number is sent as a decimal string together with the event type code from
		// EventTypeEnum.
		doRequest(TrafficWS.getTrafficMessage, TrafficWS.getTrafficMessageParams(roadID, EventTypeEnum.施工事件.getCode(), page + ""), "");
	}

	private void initView() {
		lv_road_condition = (LoadMoreListView) rootView.findViewById(R.id.lv_road_condition);
		motorwayConditionAdapter = new MotorwayConditionAdapter(constructionAccidentList, getActivity());
		lv_road_condition.setAdapter(motorwayConditionAdapter);
		motorwayConditionAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		JSONObject jsonObject = JSON.parseObject(result);
		// Replies that fail the status check are dropped without ending the loading dialog; both
		// request types share this one callback and are told apart by type.
		if(FastJsonUtils.GetJsonStatu(jsonObject)){
			if (type.equals(TrafficWS.getTrafficMessage)) {
				doConstructionInfo(jsonObject);
			}else if (type.equals(TrafficWS.getRoadLines)) {
				doRoadCollectStates(jsonObject);
			}
			DialogHelper.endLoading();
		}
	}

	private void doRoadCollectStates(JSONObject jsonObject) {
		String data = FastJsonUtils.getData(jsonObject);
		JSONObject mGetJsonData = JSON.parseObject(data);
		String iscare = FastJsonUtils.GetString(mGetJsonData, "iscare");
		// Only "0" and "1" change the toggle; any other value leaves the checked state as it was.
		// The cast requires the host to be a MotorwayDetailActivity.
		if (iscare.equals("0")) {
			((MotorwayDetailActivity) getActivity()).setRightChecked(false);
		} else if (iscare.equals("1")) {
			((MotorwayDetailActivity) getActivity()).setRightChecked(true);
		}
	}

	private void doConstructionInfo(JSONObject jsonObject) {
		// Rows were already copied into constructionAccidentList, so clearing this list does not
		// touch what is displayed.
		if (refreshCarAccidentList != null) {
			refreshCarAccidentList.clear();
		}
		String data = FastJsonUtils.getData(jsonObject);
		refreshCarAccidentList = JSON.parseArray(data, EventMDL.class);
		// An empty page shows the no-data picture but keeps rows already loaded from earlier
		// pages.
		if (refreshCarAccidentList == null || refreshCarAccidentList.size() == 0) {
			setPagePic(R.drawable.load_no_data, "暂无数据", null, "");
		} else {
			if (choosePage <= 1) {
				constructionAccidentList.clear();
			}
			for (int i = 0; i < refreshCarAccidentList.size(); i++) {
				EventMDL events = refreshCarAccidentList.get(i);
				constructionAccidentList.add(events);
			}
			motorwayConditionAdapter.notifyDataSetChanged();
		}
		//判断是否有下一页
		if (refreshCarAccidentList == null || refreshCarAccidentList.size() <= 10) {
			// A page of 10 rows or fewer is taken as the last one: 10 rows disables loading more,
			// while 11 enables it.
			lv_road_condition.setCanLoadMore(false);
			lv_road_condition.onLoadMoreComplete();
		} else {
			lv_road_condition.setCanLoadMore(true);
		}
	}

	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
	}

	public void reload(String roadID, String roadName) {
		// Clears the shown rows at once so the previous road's events do not stay visible while
		// the new road loads.
		constructionAccidentList.clear();
		setPagePic(0);
		// Re-registers the handlers and schedules another refresh 100 ms later; setRoadLineID runs
		// synchronously before then, so that refresh queries the new road.
		initPullToRefresh();
		setRoadLineID(roadID);
		// An empty user ID is sent when nobody is logged in.
		String userid= "";
		if(CurrApplication.user!=null){
			userid = CurrApplication.user.getUserid();
		}
		((MotorwayDetailActivity)getActivity()).setTitle(roadName);
		//查询关注状态
		doRequest(TrafficWS.getRoadLines, TrafficWS.getRoadLinesParams(roadID,userid), "");
	}
	
	/**设置路线ID
	 * @param roadLineID */
	public void setRoadLineID(String roadLineID){
		roadLinesID = roadLineID;
	}

}
