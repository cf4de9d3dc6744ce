package com.belrero.locmap.model;

/**
 * 地图上的一个标注。MyMapView hands back the same instance that addOverlay returned; marker is
 * the map's own marker object.
 */
public class MarkerMDL {

	private Object marker;

	public MarkerMDL(Object marker) {
		this.marker = marker;
	}

	public Object getMarker() {
		return marker;
	}
}
