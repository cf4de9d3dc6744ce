/*
 * Lists POI search results in a pull-to-refresh list and acts on a tap according to flags in
 * GlobalData. With isSearchHome or isSearchCompany set, the tapped result replaces the saved home
 * or company address, both in GlobalData and in the MyMapPoiDAL store, and TrafficNaviActivity is
 * opened. Otherwise all results and the tapped index go to MapPoiActivity. The owner fills the
 * list through loadData and handles pull and load-more through the listeners it registers.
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
import com.belrero.hubeigst.TrafficNaviActivity;
import com.belrero.hubeigst.adapter.PoiSearchAdapter;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.common.MapPoiTypeEnum;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.sql.MyMapPoiDAL;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.locmap.model.PoiInfoMDL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPoiFragment extends BaseFragment{
	PoiSearchAdapter adapter;
	List<PoiInfoMDL> mylist;
	ListView listView;
	RefreshLayout rfLayout;
	View view = null;
	/**
	 * Local store of saved places; used only when a tap sets the home or company address.
	 */
	MyMapPoiDAL poiDAL;

	LoadRefreshInterface refreshListener;
	LoadMoreInterface loadmoreListener;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider);
		init();
	}
	
	private void init() {
		listView = (ListView) view.findViewById(R.id.listView);
		rfLayout = (RefreshLayout) view.findViewById(R.id.rfLayout);
		mylist = new ArrayList<PoiInfoMDL>();
		adapter = new PoiSearchAdapter(getActivity(), mylist);
		listView.setAdapter(adapter);
		poiDAL=new MyMapPoiDAL(getActivity());
		
		rfLayout.setColorScheme(android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light,android.R.color.holo_red_light);

		rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setHideListFoot(false);
				// Unlike load-more below, refresh is called without a null check, so its listener
				// must be registered first.
				refreshListener.loadrefresh();
			}
		});

		rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				if (SearchPoiFragment.this.loadmoreListener != null)
					loadmoreListener.loadmore();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The whole list is converted on each tap so that position indexes the same item
				// in pois.
				List<MyMapPoiMDL> pois=toMapPois(mylist);
				// The home flag is tested first; if both flags are set, the company branch is
				// never reached.
				if(GlobalData.isSearchHome){
					try{
						// The old home record is removed before the new one is saved; any error,
						// such as no earlier address, is ignored.
						poiDAL.deletItem(GlobalData.Poi_Home_Address);
					}catch(Exception ex){}
					GlobalData.Poi_Home_Address=pois.get(position);
					// The activity is started before the type is set and the record inserted; the
					// object typed and stored is the one now held in GlobalData.
					openHistoryActivity(TrafficNaviActivity.class);
					// The type code marks the saved record as the home address.
					GlobalData.Poi_Home_Address.setType(MapPoiTypeEnum.家.getCode());
					poiDAL.insertItem(GlobalData.Poi_Home_Address);
				}else if(GlobalData.isSearchCompany){
					try{
						poiDAL.deletItem(GlobalData.Poi_Company_Address);
					}catch(Exception ex){}
					GlobalData.Poi_Company_Address=pois.get(position);
					openHistoryActivity(TrafficNaviActivity.class);
					// Same as the home branch, with the company type code.
					GlobalData.Poi_Company_Address.setType(MapPoiTypeEnum.公司.getCode());
					poiDAL.insertItem(GlobalData.Poi_Company_Address);
				}else{
					Bundle bundle=new Bundle();
					// The cast holds because toMapPois returns an ArrayList, which is
					// Serializable.
					bundle.putSerializable("pois", (Serializable) pois);
					bundle.putInt("index", position);
					ActivityUtil.openActivity(getActivity(), MapPoiActivity.class,bundle);
				}
			}
		});
	}
	
	/**
	 * Copies only address, latitude, longitude and name, keeping order and size; no type is set,
	 * and an empty list gives an empty list.
	 */
	private List<MyMapPoiMDL> toMapPois(List<PoiInfoMDL> list){
		List<MyMapPoiMDL> pois=new ArrayList<MyMapPoiMDL>();
		for(PoiInfoMDL item : list){
			MyMapPoiMDL poi=new MyMapPoiMDL();
			poi.setAddress(item.getAddress());
			poi.setLatitude(item.getLatitude());
			poi.setLongitude(item.getLongitude());
			poi.setName(item.getName());
			pois.add(poi);
		}
		return pois;
	}
	
	/**
	 * Replaces the contents in place so the adapter's list reference stays valid.
	 */
	public void loadData(List<PoiInfoMDL> datas) {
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
	public void OnHttpTaskComplete(String result, String type) {}
	
	public void setHideListFoot(boolean isHide) {
		// The flag is inverted: true hides the footer by turning loading off.
		rfLayout.canLoad(!isHide);
	}
	
	public void setEndLoadMore() {
		rfLayout.setLoading(false);
	}

	public void setEndRefresh() {
		rfLayout.setRefreshing(false);
	}
}
