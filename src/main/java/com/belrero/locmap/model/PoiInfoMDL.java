/*
 * Plain bean for one point of interest. It holds a name, an address, coordinates, and a distance
 * kept as a String, so no unit conversion or number formatting happens here.
 */
package com.belrero.locmap.model;

/**
 * 一个兴趣点；distance 为到当前位置的距离（公里，文本）
 */
public class PoiInfoMDL {

	private String name;
	private String address;
	/**
	 * Latitude and longitude are unchecked doubles. Both read 0 until set, and 0 is a valid
	 * coordinate, so it cannot serve as a marker of absence.
	 */
	private double latitude;
	private double longitude;
	private String distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
