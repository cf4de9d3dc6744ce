/*
 * Result bean of a POI search, made of a flag and a list of points.
 */
package com.belrero.locmap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点搜索结果
 */
public class PoiResultMDL {

	/**
	 * hasData is set on its own and is not derived from whether allPoi is empty.
	 */
	private boolean hasData;
	/**
	 * Starts as an empty list and is null only if setAllPoi passes null. getAllPoi returns the
	 * live list, so adding to it changes this result.
	 */
	private List<PoiInfoMDL> allPoi = new ArrayList<PoiInfoMDL>();

	public boolean isHasData() {
		return hasData;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public List<PoiInfoMDL> getAllPoi() {
		return allPoi;
	}

	public void setAllPoi(List<PoiInfoMDL> allPoi) {
		this.allPoi = allPoi;
	}
}
