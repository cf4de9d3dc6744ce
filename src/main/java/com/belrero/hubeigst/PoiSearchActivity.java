/*
 * Hosts a SearchPoiFragment and starts a location request on create. afterLocation keeps the first
 * fix and stops locating. The search button and the fragment's pull refresh both run search(),
 * which needs a keyword and that fix. search() sends a city search through the shared
 * PoiSearchHelper. The helper's result callbacks end the fragment's refresh state and then either
 * fill the list or show a toast.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.SearchPoiFragment;
import com.belrero.lib.widget.ToastUtil;
import com.belrero.locmap.PoiSearchHelper;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.PoiCitySearchOptionMDL;
import com.belrero.locmap.model.PoiResultMDL;

/**
 * Searches places by keyword in the user's city. The results list opens a place on the map, or
 * stores it as home or company while one of those is being set.
 */
public class PoiSearchActivity extends BaseActivity {
	EditText etSearch;
	SearchPoiFragment fragment;
	PoiSearchHelper searchHelper;
	/**
	 * Null until the first location fix arrives; until then search() only shows a toast.
	 */
	LocationMDL mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_poi_search);
		setTitle("搜索地点");
		etSearch = (EditText) findViewById(R.id.etSearch);
		fragment = new SearchPoiFragment();
		// The fragment is attached in a transaction, so it becomes part of the layout
		// asynchronously.
		getSupportFragmentManager().beginTransaction().replace(R.id.rlFragment, fragment).commit();
		// Pull refresh reruns the search with whatever text the field holds at that moment.
		fragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				search();
			}
		});
		searchHelper = PoiSearchHelper.getInstance(this);
		searchHelper.setPoiSearchResultListener(new PoiSearchHelper.PoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResultMDL result) {
				// Each result path ends the refresh indicator first, whether or not places were
				// found.
				fragment.setEndRefresh();
				if (result.isHasData()) {
					fragment.loadData(result.getAllPoi());
				} else {
					ToastUtil.show(PoiSearchActivity.this, "没有找到相关地点");
				}
			}

			@Override
			public void onGetPoiFail(String msg) {
				fragment.setEndRefresh();
				ToastUtil.show(PoiSearchActivity.this, msg);
			}
		});
		findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// Starts locating; the result arrives in afterLocation.
		openLocation(null);
	}

	private void search() {
		String keyword = etSearch.getText().toString().trim();
		// Trimmed first, so whitespace-only input counts as empty.
		if (keyword.length() == 0) {
			fragment.setEndRefresh();
			ToastUtil.show(this, "请输入关键字");
			return;
		}
		// Searching is by city, so nothing is sent until a location supplies one.
		if (mLocation == null) {
			fragment.setEndRefresh();
			ToastUtil.show(this, "正在定位，请稍候");
			return;
		}
		PoiCitySearchOptionMDL option = new PoiCitySearchOptionMDL();
		option.setCity(mLocation.getCity());
		option.setKeyword(keyword);
		// Always page 1 of 10 results; no later pages are requested.
		option.setPageCapacity(10);
		option.setPageNum(1);
		searchHelper.searchPoi(option);
	}

	@Override
	public void afterLocation(LocationMDL location) {
		mLocation = location;
		// One fix is enough, so location updates stop after the first.
		closeLocation();
	}
}
