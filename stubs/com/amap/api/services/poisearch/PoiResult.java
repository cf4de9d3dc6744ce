// Stand-in for AMap's com.amap.api.services.poisearch.PoiResult: one page of a POI search.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

public class PoiResult {

	private final ArrayList<PoiItem> pois;

	public PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
