// Stand-in for AMap's com.amap.api.services.poisearch.PoiResult: one page of a POI search.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

public class PoiResult {

	private final ArrayList<PoiItem> pois;
	private final int pageCount;

	public PoiResult(ArrayList<PoiItem> pois, int pageCount) {
		this.pois = pois;
		this.pageCount = pageCount;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public int getPageCount() {
		return pageCount;
	}
}
