// Stand-in for AMap's com.amap.api.navi.AMapNavi (the AMap SDK is not on Maven Central). A route is
// the straight line from the start to the end point; each listener hears of it on the main thread.
// Real guidance is not given: startNavi only announces the route.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;
	private static AMapNavi aMapNavi;
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object naviToken = new Object();
	// 当前路线长度（米）
	private double routeLength;

	public static synchronized AMapNavi getInstance(Context context) {
		if (aMapNavi == null)
			aMapNavi = new AMapNavi();
		return aMapNavi;
	}

	/**
	 * Adds a listener; every listener hears every event.
	 */
	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Plans the route from the first start point to the first end point, then reports it. The
	 * lists are read at once; way points are not asked for.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		routeLength = distance(from.get(0), to.get(0));
		post(null, new Event() {
			@Override
			public void send(AMapNaviListener listener) {
				listener.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	/**
	 * Starts navigation along the last planned route.
	 */
	public boolean startNavi(final int naviMode) {
		final String text = "开始导航，全程约" + Math.round(routeLength / 100) / 10.0 + "公里";
		post(naviToken, new Event() {
			@Override
			public void send(AMapNaviListener listener) {
				listener.onStartNavi(naviMode);
				listener.onGetNavigationText(1, text);
			}
		});
		return true;
	}

	/**
	 * Drops the navigation events still to come.
	 */
	public void stopNavi() {
		handler.removeCallbacksAndMessages(naviToken);
	}

	private interface Event {
		void send(AMapNaviListener listener);
	}

	private void post(Object token, final Event event) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					event.send(listener);
				}
			}
		}, token, SystemClock.uptimeMillis());
	}

	private static double distance(NaviLatLng a, NaviLatLng b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double sa = Math.sin((lat1 - lat2) / 2);
		double sb = Math.sin(Math.toRadians(a.getLongitude() - b.getLongitude()) / 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(sa * sa + Math.cos(lat1) * Math.cos(lat2) * sb * sb));
	}
}
