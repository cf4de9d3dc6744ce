package com.belrero.locmap.model;

/**
 * 地图上的一个标注。MyMapView hands back the same instance that addOverlay returned; marker is
 * the map's own marker object.
 */
public class MarkerMDL {

	private double latitude;
	private double longitude;
	private Object marker;

	public MarkerMDL(double latitude, double longitude, Object marker) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.marker = marker;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Object getMarker() {
		return marker;
	}
}
