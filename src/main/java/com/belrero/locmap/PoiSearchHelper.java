package com.belrero.locmap;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrero.locmap.model.PoiCitySearchOptionMDL;
import com.belrero.locmap.model.PoiInfoMDL;
import com.belrero.locmap.model.PoiResultMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点搜索辅助类：keyword search in a city, one page at a time (pages count from 1). The answer
 * reaches the listener on the main thread.
 */
public class PoiSearchHelper {

	private Context context;
	private PoiSearchResultListener listener;

	public interface PoiSearchResultListener {
		void onGetPoiResult(PoiResultMDL mPoiResultMDL);

		void onGetPoiFail(String mMessage);
	}

	private PoiSearchHelper(Context context) {
		this.context = context;
	}

	/**
	 * A new helper for each caller: the helper keeps one listener, and the screens that search at
	 * the same time (the near-POI tabs) must each hear only their own results.
	 */
	public static PoiSearchHelper getInstance(Context context) {
		return new PoiSearchHelper(context);
	}

	public void setPoiSearchResultListener(PoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchPoi(PoiCitySearchOptionMDL option) {
		PoiSearch.Query query = new PoiSearch.Query(option.getKeyword(), "",
				option.getCity());
		query.setPageSize(option.getPageCapacity());
		query.setPageNum(option.getPageNum());
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				if (listener == null)
					return;
				if (rCode != 1000 || result == null) {
					listener.onGetPoiFail("搜索失败");
					return;
				}
				List<PoiInfoMDL> pois = new ArrayList<PoiInfoMDL>();
				for (PoiItem item : result.getPois()) {
					PoiInfoMDL poi = new PoiInfoMDL();
					poi.setName(item.getTitle());
					poi.setAddress(item.getSnippet());
					LatLonPoint point = item.getLatLonPoint();
					poi.setLatitude(point.getLatitude());
					poi.setLongitude(point.getLongitude());
					pois.add(poi);
				}
				PoiResultMDL mdl = new PoiResultMDL();
				mdl.setHasData(!pois.isEmpty());
				mdl.setAllPoi(pois);
				listener.onGetPoiResult(mdl);
			}
		});
		poiSearch.searchPOIAsyn();
	}
}
