/*
 * Shows the roads the logged-in user follows. A HighwayFragment child, placed in R.id.rlFragment,
 * does the list display. loadData asks UserWS.getMyRoad for the user's road ids.
 * OnHttpTaskComplete parses the reply, and handleRoadId matches the ids against every road stored
 * locally by RoadOldDAL, then hands the matches to the child fragment. Pull-to-refresh in the
 * child sets isRefresh, so that both completion and failure end the refresh indicator.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.adapter.HighwayAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.fragment.HighwayFragment;
import com.belrero.hubeigst.model.AttentionRoadIdMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.net.JsonTransfer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionRoadFragment extends BaseFragment {
	private LinearLayout ll_nodata;
	List<RoadOldMDL> allRoads;
	List<RoadOldMDL> roadList;
	List<RoadOldMDL> roads;
	List<AttentionRoadIdMDL> idlist;
	List<AttentionRoadIdMDL> newidlist;
	HighwayFragment fragment;
	/**
	 * Set only by the child's refresh callback. It is cleared by whichever HTTP callback comes
	 * back first.
	 */
	boolean isRefresh = false;
	HighwayAdapter highwayAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = setBaseContentLayout(R.layout.fragment_content);

		fragment = new HighwayFragment();
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.rlFragment, fragment).commit();
		ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);

		fragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				// The flag has to be set before the request goes out so that the response handlers
				// know to stop the refresh animation.
				isRefresh = true;
				loadData();
			}
		});

		// Only this first load warns a logged-out user. Later calls from onResume and refresh
		// return silently inside loadData.
		if (CurrApplication.user != null) {
			loadData();
		} else {
			Toast.makeText(getActivity(), "请先登陆！", Toast.LENGTH_SHORT).show();
		}

		return rootView;
	}

	private void loadData() {
		// 未登录时不请求
		if (CurrApplication.user == null) {
			return;
		}
		String userid = CurrApplication.user.getUserid();
		doRequest(UserWS.getMyRoad, UserWS.getMyRoadParams(userid), "");
	}

	private void handleRoadId(JSONObject result) {
		idlist = new ArrayList<AttentionRoadIdMDL>();
		newidlist = new ArrayList<AttentionRoadIdMDL>();
		// The parsed list replaces the empty list allocated just above.
		idlist = JsonTransfer.fromJson(result,
				new TypeToken<List<AttentionRoadIdMDL>>() {
				}.getType());

		newidlist.addAll(idlist);

		roadList = new ArrayList<RoadOldMDL>();
		allRoads = new ArrayList<RoadOldMDL>();
		RoadOldDAL dal = new RoadOldDAL(getActivity());

		List<RoadOldMDL> list = dal.selectAll();
		// A null result from selectAll is treated as an empty table, so nothing matches.
		if (list != null) {
			allRoads.addAll(list);
		}

		// Rows come out in local database order, not in server order. A road whose id appears
		// twice in the reply is added twice. For example, with stored roads [A, B, C] and ids [C,
		// A], the result is [A, C].
		for (int i = 0; i < allRoads.size(); i++) {
			for (int j = 0; j < newidlist.size(); j++) {
				if (newidlist.get(j).getRoadoldid()
						.equals(allRoads.get(i).getRoadoldid())) {
					roadList.add(allRoads.get(i));
				}
			}
		}

		// An empty match shows the no-data page and any other match hides it; the list is passed
		// to the fragment either way.
		if (roadList.size() == 0) {
			setPagePic(R.drawable.load_no_data, "暂无数据", null, "");
		} else {
			setPageEndLoading();
		}

		fragment.loadData(roadList);
		fragment.setHideListFoot(true);
	}

	public void onResume() {
		super.onResume();
		// On first display both onCreateView and onResume call loadData, so two requests are
		// issued.
		loadData();
	};

	@Override
	public void OnHttpTaskComplete(String result, String type) {

		// The refresh is ended before parsing, so the indicator stops even when the JSON is
		// malformed.
		if (isRefresh) {
			isRefresh = false;
			fragment.setEndRefresh();
		}

		JSONObject obj;
		try {
			obj = new JSONObject(result);
			handleRoadId(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			setPagePic(R.drawable.load_fail, "加载失败", null, "");
		}
	}

	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		// Apart from the base handler, a failure only stops the refresh indicator. The road list
		// is left as it was.
		if (isRefresh) {
			isRefresh = false;
			fragment.setEndRefresh();
		}
	}
}
