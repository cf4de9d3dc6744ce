// Stand-in for AMap's com.amap.api.maps.model.Polyline: a line of the MapView stand-in.
package com.amap.api.maps.model;

import com.amap.api.maps.MapView;

import java.util.List;

/**
 * Holds a line's points, width and colour; remove() has its MapView drop it.
 */
public class Polyline {

	private final MapView mapView;
	private final List<LatLng> points;
	private final float width;
	private final int color;

	public Polyline(MapView mapView, List<LatLng> points, float width, int color) {
		this.mapView = mapView;
		this.points = points;
		this.width = width;
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public void remove() {
		mapView.removeOverlay(this);
	}
}
