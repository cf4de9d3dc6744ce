// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapCity: one city of the offline map
// stand-in. States: 0 loading, 1 unzipping, 2 waiting, 4 done, 6 not downloaded.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

	private final String city;
	private final long size;
	private int state = 6;

	public OfflineMapCity(String city, long size) {
		this.city = city;
		this.size = size;
	}

	public String getCity() {
		return city;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
