/*
 * Lists ETC service points in a swipe-refresh list and opens them on a map when one is tapped.
 * Pull-to-refresh and load-more only forward to listeners that the owner installs, and the owner
 * ends the indicators through setEndRefresh and setEndLoadMore. loadKeyInfos fetches every point,
 * and OnHttpTaskComplete keeps those whose title contains the stored keyword, showing them through
 * loadData.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.gstbaselib.widget.swiperefreshlayout.RefreshLayout;
import com.belrero.hubeigst.MapPoiActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.ETCAdapter;
import com.belrero.hubeigst.model.ETCMDL;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.webservice.ETCCardWS;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ETCFragment extends BaseFragment {
	ListView listView;
	RefreshLayout rfLayout;
	/**
	 * Rows the adapter displays; they are always changed in place and followed by
	 * notifyDataSetChanged.
	 */
	List<ETCMDL> mylist;
	ETCAdapter adapter;
	View view = null;
	LoadRefreshInterface refreshListener;
	LoadMoreInterface loadmoreListener;
	private List<ETCMDL> allEtcList;
	private String key_word;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in onCreate, so setters that touch rfLayout or the adapter work once
		// onCreate has run.
		view = setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider);
		init();
	}

	private void init() {
		listView = (ListView) view.findViewById(R.id.listView);
		rfLayout = (RefreshLayout) view.findViewById(R.id.rfLayout);
		mylist = new ArrayList<ETCMDL>();
		allEtcList = new ArrayList<ETCMDL>();
		adapter = new ETCAdapter(getActivity(), mylist);
		listView.setAdapter(adapter);
		rfLayout.setColorScheme(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh re-enables the load-more footer, which setHideListFoot(true) may have
				// turned off.
				setHideListFoot(false);
				// With no listener installed, a pull is ignored here.
				if (refreshListener != null) {
					refreshListener.loadrefresh();
				}
			}
		});

		rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				if (loadmoreListener != null) {
					loadmoreListener.loadmore();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole displayed list is converted in order, so position indexes the tapped
				// point within pois.
				List<MyMapPoiMDL> pois = toMapPois(mylist);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pois", (Serializable) pois);
				bundle.putInt("index", position);
				ActivityUtil.openActivity(getActivity(), MapPoiActivity.class, bundle);
			}
		});

	}

	private List<MyMapPoiMDL> toMapPois(List<ETCMDL> datas) {
		List<MyMapPoiMDL> pois = new ArrayList<MyMapPoiMDL>();
		for (ETCMDL item : datas) {
			MyMapPoiMDL poi = new MyMapPoiMDL();
			poi.setAddress(item.getAddress());
			// Coordinates arrive as strings and are converted with StringUtils.Convert2Double.
			poi.setLatitude(StringUtils.Convert2Double(item.getLatitude()));
			poi.setLongitude(StringUtils.Convert2Double(item.getLongitude()));
			poi.setName(item.getTitle());
			pois.add(poi);
		}
		return pois;
	}

	public void loadData(List<ETCMDL> datas) {
		mylist.clear();
		mylist.addAll(datas);
		adapter.notifyDataSetChanged();
	}

	public void setRefreshListener(LoadRefreshInterface listener) {
		this.refreshListener = listener;
	}

	public void setLoadmoreListener(LoadMoreInterface listener) {
		this.loadmoreListener = listener;
	}

	public void setHideListFoot(boolean isHide) {
		// The flag is inverted: hiding the foot disables load-more.
		rfLayout.canLoad(!isHide);
	}

	public void setEndLoadMore() {
		rfLayout.setLoading(false);
	}

	public void setEndRefresh() {
		rfLayout.setRefreshing(false);
	}

	public void loadKeyInfos(String key_word) {
			this.key_word = key_word;
			// All query parameters are empty; keyword filtering happens locally in
			// OnHttpTaskComplete with the stored key_word.
			doRequest(ETCCardWS.loadetcpoi, ETCCardWS.loadetcpoiParams("","","",""), ETCCardWS.loadetcpoi);
	}
	
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		try {
			JSONObject jsonobj = new JSONObject(result);
			if (JsonUtil.GetJsonStatu(jsonobj)) {
				List<ETCMDL> etcs = JsonTransfer.fromJson(jsonobj, new TypeToken<List<ETCMDL>>() {}.getType());
				// Empty or failed replies leave the current rows untouched.
				if (etcs != null && etcs.size() > 0) {
					mylist.clear();
					mylist.addAll(etcs);

					// Matches go to a separate list because loadData clears mylist before adding,
					// so passing mylist itself would leave it empty.
					List<ETCMDL> keyInfoList = new ArrayList<ETCMDL>();
					if (mylist != null) {
						// 按关键字筛选名称匹配的网点
						for (int i = 0; i < mylist.size(); i++) {
							ETCMDL etcmdl = mylist.get(i);
							// String.contains is case-sensitive, and an empty keyword matches
							// every title, so "" keeps all rows.
							if (etcmdl.getTitle().contains(key_word)) {
								keyInfoList.add(etcmdl);
							}
						}
					}
					loadData(keyInfoList);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the list keeps its previous rows.
			e.printStackTrace();
		}
	}

}
