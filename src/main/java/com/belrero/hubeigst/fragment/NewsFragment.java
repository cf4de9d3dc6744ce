/*
 * Shows a pull-to-refresh list of NewsMDL items whose data and loading come from the owner. The
 * owner fills the list with loadData, reacts to pull and load-more through the listeners it
 * registers, and then calls setEndRefresh, setEndLoadMore or setHideListFoot to settle the layout.
 * Tapping an item opens WebViewActivity on that item's URL.
 */
package com.belrero.hubeigst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.gstbaselib.widget.swiperefreshlayout.RefreshLayout;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.WebViewActivity;
import com.belrero.hubeigst.adapter.NewsAdapter;
import com.belrero.hubeigst.model.NewsMDL;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment{
	NewsAdapter adapter;
	/**
	 * Backs the adapter; loadData changes it in place so the adapter keeps the same list.
	 */
	List<NewsMDL> mylist;
	ListView listView;
	RefreshLayout rfLayout;
	View view = null;

	LoadRefreshInterface refreshListener;
	LoadMoreInterface loadmoreListener;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built in onCreate, so init can look up its children at once.
		view=setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider);
		init();
	}
	
	private void init() {
		listView = (ListView) view.findViewById(R.id.listView);
		rfLayout = (RefreshLayout) view.findViewById(R.id.rfLayout);
		mylist = new ArrayList<NewsMDL>();
		adapter = new NewsAdapter(getActivity(), mylist);
		listView.setAdapter(adapter);
		
		rfLayout.setColorScheme(android.R.color.holo_green_light,android.R.color.holo_blue_bright, android.R.color.holo_orange_light,android.R.color.holo_red_light);

		rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull turns the load-more footer back on before asking the owner to refresh.
				setHideListFoot(false);
				// The listener is called without a null check, so the owner must register it
				// before the user can pull.
				refreshListener.loadrefresh();
			}
		});

		rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Also called without a null check; a load-more gesture needs setLoadmoreListener
				// first.
				loadmoreListener.loadmore();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes mylist directly, which holds because the list has no header
				// rows.
				NewsMDL item=mylist.get(position);
				Intent intent=new Intent(getActivity(),WebViewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("title", "详情");
				bundle.putString("newsurl", item.getUrl());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	public void loadData(List<NewsMDL> datas) {
		try{
			// If datas is null, addAll throws after the clear; the list stays empty and the error
			// is logged with an empty message.
			mylist.clear();
			mylist.addAll(datas);
			adapter.notifyDataSetChanged();
		}catch(Exception ex){
			Log.e("NewsFragment", "");
		}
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
