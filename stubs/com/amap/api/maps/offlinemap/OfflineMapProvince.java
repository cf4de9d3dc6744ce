// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapProvince: a province and its cities.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the name and city list are kept; AMap's class also gives download size, URL and state.
 */
public class OfflineMapProvince {

	private final String provinceName;
	private final List<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();

	public OfflineMapProvince(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public List<OfflineMapCity> getCityList() {
		return cityList;
	}
}
