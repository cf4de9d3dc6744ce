/*
 * Shows a swipe-to-refresh list of stations that the host fills through loadData, forwarding
 * refresh and load-more gestures to host listeners and letting the host stop each spinner. A tap
 * always opens the map with every listed station and the tapped index.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.gstbaselib.widget.swiperefreshlayout.RefreshLayout;
import com.belrero.hubeigst.MapPoiActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.NaviSearchStationAdapter;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.StationMDL;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationFragment extends BaseFragment {
	View view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider);
		init();
	}

	ListView listView;
	RefreshLayout rfLayout;
	/**
	 * The adapter wraps this same list object, so loadData must refill it in place for the rows to
	 * update.
	 */
	List<StationMDL> mylist;
	NaviSearchStationAdapter adapter;
	LoadRefreshInterface refreshListener;
	LoadMoreInterface loadmoreListener;

	private void init() {
		listView = (ListView) view.findViewById(R.id.listView);
		rfLayout = (RefreshLayout) view.findViewById(R.id.rfLayout);
		mylist = new ArrayList<StationMDL>();
		adapter = new NaviSearchStationAdapter(getActivity(), mylist);
		listView.setAdapter(adapter);

		rfLayout.setColorScheme(android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Re-enables load-more before asking the host to reload, so a footer hidden after the last
		// page returns on refresh; refreshListener must be set before the user pulls.
		rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setHideListFoot(false);
				refreshListener.loadrefresh();
			}
		});

		rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				if (loadmoreListener != null)
					loadmoreListener.loadmore();

			}
		});
		// Sends the whole list, not just the tapped row, so the map can show all stations; e.g.
		// tapping the first row passes every POI with index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<MyMapPoiMDL> pois = toMapPois(mylist);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pois",(Serializable)pois);
				bundle.putInt("index", position);
				ActivityUtil.openActivity(getActivity(), MapPoiActivity.class,bundle);
			}
		});
	}
	/**
	 * One POI per station in list order keeps each row position equal to its POI index; the
	 * address is left empty and coordinates are parsed from the getter strings.
	 */
	private List<MyMapPoiMDL> toMapPois(List<StationMDL> datas){
		List<MyMapPoiMDL> pois = new ArrayList<MyMapPoiMDL>();
		for (StationMDL item:datas) {
			MyMapPoiMDL poi = new MyMapPoiMDL();
			poi.setAddress("");
			poi.setLatitude(StringUtils.Convert2Double(item.getLatitude()));
			poi.setLongitude(StringUtils.Convert2Double(item.getLongitude()));
			poi.setName(item.getName());
			pois.add(poi);
		}
		return pois;
	}
	/**
	 * Replaces everything shown with datas; an empty list clears the rows.
	 */
	public void loadData(List<StationMDL> datas) {
		mylist.clear();
		mylist.addAll(datas);
		adapter.notifyDataSetChanged();
	}

	public void setRefreshListener(LoadRefreshInterface refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setLoadmoreListener(LoadMoreInterface loadmoreListener) {
		this.loadmoreListener = loadmoreListener;
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
	}

	/**
	 * Passing true hides the load-more footer; false enables it.
	 */
	public void setHideListFoot(boolean isHide) {
		rfLayout.canLoad(!isHide);
	}

	public void setEndLoadMore() {
		rfLayout.setLoading(false);
	}

	public void setEndRefresh() {
		rfLayout.setRefreshing(false);
	}
}
