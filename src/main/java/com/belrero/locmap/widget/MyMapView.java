package com.belrero.locmap.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.belrero.locmap.R;
import com.belrero.locmap.model.DrivePathMDL;
import com.belrero.locmap.model.DriveStepMDL;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.MarkerMDL;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控件 (layout_mapview). The map exists from the constructor on, so markers and listeners may be
 * added before onCreate; the owner forwards its lifecycle. Markers are handed out as MarkerMDL, and
 * a marker click hands back the same instance.
 */
public class MyMapView extends FrameLayout {

	private MapView mapView;
	private List<MarkerMDL> overlays = new ArrayList<MarkerMDL>();
	private Marker locationMarker;
	private Polyline routeLine;
	private OnMarkerClickListener onMarkerClickListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnMarkerClickListener {
		/**
		 * Returns the info window; a GONE view means none.
		 */
		View onMarkerClick(MarkerMDL marker, int index, String type);
	}

	public interface OnRouteSearchListener {
		void onDriveRouteSearched(DrivePathMDL path);

		void onDriveRouteSearchedFail(String msg);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_mapview, this, true);
		mapView = (MapView) findViewById(R.id.mapView);
	}

	public void onCreate(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
	}

	public void onResume() {
		mapView.onResume();
	}

	public void onPause() {
		mapView.onPause();
	}

	public void onDestroy() {
		mapView.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Adds a marker with the drawable res, or the location marker when res is 0.
	 */
	public MarkerMDL addOverlay(double lat, double lon, int res) {
		Marker marker = mapView.addMarker(new LatLng(lat, lon),
				getDrawable(res != 0 ? res : R.drawable.location_marker));
		MarkerMDL markerMDL = new MarkerMDL(marker);
		marker.setObject(markerMDL);
		overlays.add(markerMDL);
		return markerMDL;
	}

	public void setVisible(MarkerMDL markerMDL, boolean visible) {
		((Marker) markerMDL.getMarker()).setVisible(visible);
	}

	/**
	 * Shows (or moves) the icon of the user's position.
	 */
	public void addLocationIcon(LatLngMDL latLng) {
		if (locationMarker != null)
			locationMarker.remove();
		locationMarker = mapView.addMarker(
				new LatLng(latLng.getLatitude(), latLng.getLongitude()),
				getDrawable(R.drawable.location_marker));
	}

	/**
	 * Removes every marker and the route line.
	 */
	public void clear() {
		mapView.clear();
		overlays.clear();
		locationMarker = null;
		routeLine = null;
	}

	/**
	 * Centres the map on the point and keeps the zoom.
	 */
	public void animateMapStatus(double lat, double lon) {
		mapView.animateCamera(new LatLng(lat, lon));
	}

	public void zoomUp(float level) {
		mapView.zoomBy(level);
	}

	public void zoomDown(float level) {
		mapView.zoomBy(-level);
	}

	public void setTrafficEnabled(boolean enabled) {
		mapView.setTrafficEnabled(enabled);
	}

	/**
	 * The my-location layer; off by default.
	 */
	public void setAutoLocation(boolean enabled) {
		mapView.setMyLocationEnabled(enabled);
	}

	/**
	 * The my-location type; 1 centres the map on the first fix only.
	 */
	public void setmCurrentMode(int mode) {
		mapView.setMyLocationType(mode);
	}

	public void includeLatLngBounds(List<LatLngMDL> points) {
		List<LatLng> latLngs = new ArrayList<LatLng>();
		for (LatLngMDL point : points) {
			latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
		mapView.includeBounds(latLngs);
	}

	/**
	 * Searches a driving route with the mode's code (DriveModeEnum) and hands the first path to the
	 * listener once.
	 */
	public void searchDriveRoute(LatLngMDL from, LatLngMDL to, int mode,
			final OnRouteSearchListener listener) {
		RouteSearch routeSearch = new RouteSearch(getContext());
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
				if (errorCode != 1000 || result == null || result.getPaths().isEmpty()) {
					listener.onDriveRouteSearchedFail("路线规划失败");
					return;
				}
				DrivePath path = result.getPaths().get(0);
				DrivePathMDL pathMDL = new DrivePathMDL();
				pathMDL.setStrategy(path.getStrategy());
				pathMDL.setDistance(path.getDistance());
				pathMDL.setTolls(path.getTolls());
				pathMDL.setDuration(path.getDuration());
				for (DriveStep step : path.getSteps()) {
					DriveStepMDL stepMDL = new DriveStepMDL();
					stepMDL.setInstruction(step.getInstruction());
					for (LatLonPoint point : step.getPolyline()) {
						stepMDL.getPolyline().add(
								new LatLngMDL(point.getLatitude(), point.getLongitude()));
					}
					pathMDL.getSteps().add(stepMDL);
				}
				listener.onDriveRouteSearched(pathMDL);
			}
		});
		routeSearch.calculateDriveRouteAsyn(
				new LatLonPoint(from.getLatitude(), from.getLongitude()),
				new LatLonPoint(to.getLatitude(), to.getLongitude()), mode);
	}

	/**
	 * Draws the route line in place of the previous one. Callable from any thread: the points are
	 * copied at once and drawn on the main thread.
	 */
	public void drawDriveRoute(final int width, final int color, List<LatLngMDL> points) {
		final List<LatLng> latLngs = new ArrayList<LatLng>();
		for (LatLngMDL point : points) {
			latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (routeLine != null)
					routeLine.remove();
				routeLine = mapView.addPolyline(latLngs, width, color);
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
		this.onMarkerClickListener = onMarkerClickListener;
	}

	/**
	 * Connects marker clicks to the listener set with setOnMarkerClickListener. The location icon
	 * is not reported. The listener's info window is not shown: every caller returns a GONE view.
	 */
	public void initListener() {
		mapView.setOnMarkerClickListener(new MapView.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				if (onMarkerClickListener != null && marker.getObject() instanceof MarkerMDL) {
					MarkerMDL markerMDL = (MarkerMDL) marker.getObject();
					onMarkerClickListener.onMarkerClick(markerMDL,
							overlays.indexOf(markerMDL), "");
				}
				return true;
			}
		});
	}

	private Drawable getDrawable(int res) {
		return getResources().getDrawable(res);
	}
}
