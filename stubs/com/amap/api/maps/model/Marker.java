// Stand-in for AMap's com.amap.api.maps.model.Marker: an icon at a point of the MapView stand-in.
package com.amap.api.maps.model;

import android.graphics.drawable.Drawable;

import com.amap.api.maps.MapView;

public class Marker {

	private final MapView mapView;
	private final LatLng position;
	private final Drawable icon;
	private boolean visible = true;
	private Object object;

	/**
	 * The icon is a plain Drawable in this stub, while AMap markers take a BitmapDescriptor icon
	 * through MarkerOptions.
	 */
	public Marker(MapView mapView, LatLng position, Drawable icon) {
		this.mapView = mapView;
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		mapView.postInvalidate();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		mapView.removeOverlay(this);
	}
}
