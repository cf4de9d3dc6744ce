// Stand-in for AMap's com.amap.api.navi.AMapNavi (the AMap SDK is not on Maven Central). A route is
// the straight line through the given points; each listener hears of it on the main thread. Real
// guidance is not given: startNavi announces the route, and emulated navigation arrives a few
// seconds later.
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
	private static final long EMULATOR_MILLIS = 5000;
	private static AMapNavi aMapNavi;
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object naviToken = new Object();
	// 当前路线长度（米），没有路线时为 -1
	private double routeLength = -1;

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
	 * Plans the route from the first start point through the way points to the last end point,
	 * then reports it. The lists are read at once.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			post(0, null, new Event() {
				@Override
				public void send(AMapNaviListener listener) {
					listener.onCalculateRouteFailure(3);
				}
			});
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null)
			points.addAll(wayPoints);
		points.add(to.get(to.size() - 1));
		routeLength = 0;
		for (int i = 1; i < points.size(); i++) {
			routeLength += distance(points.get(i - 1), points.get(i));
		}
		post(0, null, new Event() {
			@Override
			public void send(AMapNaviListener listener) {
				listener.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	/**
	 * Starts navigation along the last planned route; false when there is none.
	 */
	public boolean startNavi(final int naviMode) {
		if (routeLength < 0)
			return false;
		final String text = "开始导航，全程约" + Math.round(routeLength / 100) / 10.0 + "公里";
		post(0, naviToken, new Event() {
			@Override
			public void send(AMapNaviListener listener) {
				listener.onStartNavi(naviMode);
				listener.onGetNavigationText(1, text);
			}
		});
		if (naviMode == EmulatorNaviMode) {
			post(EMULATOR_MILLIS, naviToken, new Event() {
				@Override
				public void send(AMapNaviListener listener) {
					listener.onGetNavigationText(1, "到达目的地，本次导航结束");
					listener.onArriveDestination();
					listener.onEndEmulatorNavi();
				}
			});
		}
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

	private void post(long delayMillis, Object token, final Event event) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					event.send(listener);
				}
			}
		}, token, SystemClock.uptimeMillis() + delayMillis);
	}

	private static double distance(NaviLatLng a, NaviLatLng b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double sa = Math.sin((lat1 - lat2) / 2);
		double sb = Math.sin(Math.toRadians(a.getLongitude() - b.getLongitude()) / 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(sa * sa + Math.cos(lat1) * Math.cos(lat2) * sb * sb));
	}
}
