/*
 * Immutable: both values are set only by the constructor, latitude first, and have no setters.
 */
package com.belrero.locmap.model;

/**
 * 一个经纬度点
 */
public class LatLngMDL {

	private double latitude;
	private double longitude;

	public LatLngMDL(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
