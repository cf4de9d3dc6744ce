// Stand-in for AMap's com.amap.api.maps.MapView (the AMap SDK is not on Maven Central): a plain view
// that keeps its markers and lines and draws them on a Web Mercator plane, with no map tiles.
// It pans by dragging, zooms by pinch and double tap, reports marker taps, and its my-location
// layer shows the platform's location fixes.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private LatLng target = new LatLng(30.52, 114.31);
	private float zoom = 10;
	private List<LatLng> pendingBounds;
	private boolean trafficEnabled = false;
	private boolean myLocationEnabled = false;
	private LatLng myLocation;
	private OnMarkerClickListener markerClickListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				double size = worldSize(zoom);
				target = fromWorld(worldX(target.longitude, size) + dx,
						worldY(target.latitude, size) + dy, size);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = markers.size() - 1; i >= 0; i--) {
					Marker marker = markers.get(i);
					if (marker.isVisible() && iconBounds(marker).contains((int) e.getX(), (int) e.getY())) {
						if (markerClickListener != null)
							markerClickListener.onMarkerClick(marker);
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(1);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy((float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
				return true;
			}
		});
	}

	/**
	 * Empty in this stub, so the view works from construction; AMap's MapView builds its map in
	 * onCreate, which must be called before it is used.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * This stub only stops location updates here, while AMap's MapView releases its whole map on
	 * onDestroy.
	 */
	public void onDestroy() {
		setMyLocationEnabled(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** The icon's bottom centre sits on the point. */
	public Marker addMarker(LatLng position, Drawable icon) {
		Marker marker = new Marker(this, position, icon);
		markers.add(marker);
		postInvalidate();
		return marker;
	}

	public Polyline addPolyline(List<LatLng> points, float width, int color) {
		Polyline polyline = new Polyline(this, new ArrayList<LatLng>(points), width, color);
		polylines.add(polyline);
		postInvalidate();
		return polyline;
	}

	/** Removes a marker or a line. */
	public void removeOverlay(Object overlay) {
		markers.remove(overlay);
		polylines.remove(overlay);
		postInvalidate();
	}

	/** Removes every marker and line; the my-location layer stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		postInvalidate();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}

	/** Centres the map on the point and keeps the zoom. */
	public void animateCamera(LatLng target) {
		this.target = target;
		postInvalidate();
	}

	public void zoomBy(float amount) {
		zoom = Math.max(3, Math.min(19, zoom + amount));
		postInvalidate();
	}

	/** Centres and zooms so that every point shows; before layout this waits for the size. */
	public void includeBounds(List<LatLng> points) {
		if (points.isEmpty())
			return;
		if (getWidth() == 0 || getHeight() == 0) {
			pendingBounds = new ArrayList<LatLng>(points);
			return;
		}
		double size = worldSize(0);
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (LatLng p : points) {
			minX = Math.min(minX, worldX(p.longitude, size));
			maxX = Math.max(maxX, worldX(p.longitude, size));
			minY = Math.min(minY, worldY(p.latitude, size));
			maxY = Math.max(maxY, worldY(p.latitude, size));
		}
		target = fromWorld((minX + maxX) / 2, (minY + maxY) / 2, size);
		float padding = 40 * getResources().getDisplayMetrics().density;
		double fit = Math.min((getWidth() - 2 * padding) / Math.max(maxX - minX, 1e-9),
				(getHeight() - 2 * padding) / Math.max(maxY - minY, 1e-9));
		zoom = (float) Math.max(3, Math.min(19, Math.log(fit) / Math.log(2)));
		postInvalidate();
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		postInvalidate();
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The only type asked for is 1: the map centres on the first fix only, which it always does here. */
	public void setMyLocationType(int type) {
	}

	/** The my-location layer follows the platform's GPS and network fixes while enabled. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled)
			return;
		myLocationEnabled = enabled;
		LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			if (enabled) {
				for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
					if (!manager.getAllProviders().contains(provider))
						continue;
					manager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
					Location last = manager.getLastKnownLocation(provider);
					if (last != null && myLocation == null)
						locationListener.onLocationChanged(last);
				}
			} else {
				manager.removeUpdates(locationListener);
				myLocation = null;
				postInvalidate();
			}
		} catch (SecurityException e) {
			myLocationEnabled = false;
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			boolean first = myLocation == null;
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			if (first)
				target = myLocation;
			postInvalidate();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingBounds != null && w > 0 && h > 0) {
			List<LatLng> points = pendingBounds;
			pendingBounds = null;
			includeBounds(points);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		float density = getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		for (Polyline line : polylines) {
			Path path = new Path();
			for (int i = 0; i < line.getPoints().size(); i++) {
				float[] p = toScreen(line.getPoints().get(i));
				if (i == 0)
					path.moveTo(p[0], p[1]);
				else
					path.lineTo(p[0], p[1]);
			}
			paint.setStrokeWidth(line.getWidth());
			paint.setColor(line.getColor());
			canvas.drawPath(path, paint);
		}
		for (Marker marker : markers) {
			if (marker.isVisible() && marker.getIcon() != null) {
				marker.getIcon().setBounds(iconBounds(marker));
				marker.getIcon().draw(canvas);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		if (myLocation != null) {
			float[] p = toScreen(myLocation);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p[0], p[1], 9 * density, paint);
			paint.setColor(0xFF2B7DE9);
			canvas.drawCircle(p[0], p[1], 7 * density, paint);
		}
		if (trafficEnabled) {
			paint.setColor(0xFF1FA64A);
			paint.setTextSize(14 * density);
			// With traffic on, this stub only writes a label in the corner, while AMap colours the
			// roads by live traffic.
			canvas.drawText("实时路况", 8 * density, 20 * density, paint);
		}
	}

	private Rect iconBounds(Marker marker) {
		float density = getResources().getDisplayMetrics().density;
		Drawable icon = marker.getIcon();
		int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
		int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
		float[] p = toScreen(marker.getPosition());
		int left = (int) (p[0] - w / 2f);
		int top = (int) (p[1] - h);
		return new Rect(left, top, left + w, top + h);
	}

	private float[] toScreen(LatLng point) {
		double size = worldSize(zoom);
		return new float[] {
				(float) (worldX(point.longitude, size) - worldX(target.longitude, size) + getWidth() / 2.0),
				(float) (worldY(point.latitude, size) - worldY(target.latitude, size) + getHeight() / 2.0) };
	}

	private double worldSize(float zoom) {
		return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
	}

	private static double worldX(double longitude, double size) {
		return (longitude + 180) / 360 * size;
	}

	private static double worldY(double latitude, double size) {
		double phi = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * size;
	}

	private static LatLng fromWorld(double x, double y, double size) {
		double longitude = x / size * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(latitude, longitude);
	}
}
