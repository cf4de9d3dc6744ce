/*
 * Filled field by field by LocationHelper before it reaches the listener.
 */
package com.belrero.locmap.model;

/**
 * 定位结果：纬度、经度和城市
 */
public class LocationMDL {

	private double latitude;
	private double longitude;
	/**
	 * The last city any geocoding found, which may come from an earlier fix, or empty if none was
	 * ever found.
	 */
	private String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
