// Stand-in for AMap's com.amap.api.services.poisearch.PoiItem: one place found by the POI search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;

public class PoiItem {

	private final String title;
	private final String snippet;
	private final LatLonPoint latLonPoint;

	public PoiItem(String title, String snippet, LatLonPoint latLonPoint) {
		this.title = title;
		this.snippet = snippet;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	/** The address. */
	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
