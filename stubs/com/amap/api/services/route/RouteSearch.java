// Stand-in for AMap's com.amap.api.services.route.RouteSearch (the AMap SDK is not on Maven
// Central). A driving route is made of straight legs with their real length (haversine): the
// default and the shortest mode go straight, the save-money mode takes a detour without tolls.
// Highways are driven at 90 km/h for 0.45 yuan/km, other roads at 60 km/h for free. The answer
// comes on the main thread with code 1000 (success).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

	public static final int DrivingSaveMoney = 1;
	public static final int DrivingShortDistance = 2;

	public interface OnRouteSearchListener {
		void onDriveRouteSearched(DriveRouteResult result, int errorCode);
	}

	private OnRouteSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(LatLonPoint from, LatLonPoint to, int mode) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(from);
		boolean highway = mode != DrivingSaveMoney;
		if (!highway) {
			// 绕行：from the middle, a tenth of the way off to the side
			points.add(new LatLonPoint((from.getLatitude() + to.getLatitude()) / 2 - (to.getLongitude() - from.getLongitude()) / 10,
					(from.getLongitude() + to.getLongitude()) / 2 + (to.getLatitude() - from.getLatitude()) / 10));
		}
		points.add(to);
		List<DriveStep> steps = new ArrayList<DriveStep>();
		double distance = 0;
		for (int i = 1; i < points.size(); i++) {
			double leg = distance(points.get(i - 1), points.get(i));
			distance += leg;
			List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();
			polyline.add(points.get(i - 1));
			polyline.add(points.get(i));
			steps.add(new DriveStep("向" + direction(points.get(i - 1), points.get(i)) + "行驶"
					+ Math.round(leg / 100) / 10.0 + "公里", polyline));
		}
		String strategy = mode == DrivingSaveMoney ? "费用优先" : mode == DrivingShortDistance ? "距离优先" : "速度优先";
		float tolls = highway ? Math.round(distance / 1000 * 0.45f) : 0;
		long duration = Math.round(distance / (highway ? 90000 : 60000) * 3600);
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(strategy, (float) distance, tolls, duration, steps));
		final DriveRouteResult result = new DriveRouteResult(paths);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(result, 1000);
			}
		});
	}

	private static String direction(LatLonPoint a, LatLonPoint b) {
		double angle = Math.toDegrees(Math.atan2(b.getLongitude() - a.getLongitude(), b.getLatitude() - a.getLatitude()));
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[(int) Math.round((angle + 360) % 360 / 45) % 8];
	}

	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double sa = Math.sin((lat1 - lat2) / 2);
		double sb = Math.sin(Math.toRadians(a.getLongitude() - b.getLongitude()) / 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(sa * sa + Math.cos(lat1) * Math.cos(lat2) * sb * sb));
	}
}
