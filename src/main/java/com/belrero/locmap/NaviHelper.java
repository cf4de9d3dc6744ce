/*
 * Lazily created singleton that asks the AMap navigation engine for a driving route between one
 * start point and one end point. Once the route is calculated, it opens NaviActivity in either
 * real or emulated mode. The mode is kept in a static flag that navi or emulatorNavi sets and the
 * route-success callback reads later, so a request and its callback share that state. The first
 * getInstance call also prepares the TTS controller and registers the listeners.
 */
package com.belrero.locmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.belrero.locmap.model.LatLngMDL;

import java.util.ArrayList;

/**
 * 路线规划辅助类
 */
public class NaviHelper {
	private static NaviHelper naviHelper;
	/**
	 * Held statically and set only by the first getInstance call; later calls with another context
	 * still get the instance bound to this one, and the listener starts NaviActivity from it.
	 */
	private static Context ct;
	private static boolean mIsEmulatorNavi = false;
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private NaviLatLng mNaviStart;
	private NaviLatLng mNaviEnd;

	private NaviHelper(Context context) {
		ct = context;
	}

	public static NaviHelper getInstance(Context context) {
		if (naviHelper == null) {
			naviHelper = new NaviHelper(context);
			TTSController ttsManager = TTSController.getInstance(context);
			ttsManager.init();
			// Both ttsManager and aMapNaviListener are passed to the same AMapNavi instance, in
			// that order; aMapNaviListener is a static field initialised when the class loads, so
			// it already exists here.
			AMapNavi.getInstance(context).setAMapNaviListener(ttsManager);
			TTSController.getInstance(context).startSpeaking();
			AMapNavi.getInstance(context).setAMapNaviListener(aMapNaviListener);
		}
		return naviHelper;
	}

	public void navi(ArrayList<LatLngMDL> starts,
			ArrayList<LatLngMDL> ends, int strategyFlag) {
		
	}

	public void navi(double sx, double sy, double ex, double ey,
			int strategyFlag) {
		mNaviStart = new NaviLatLng(sx, sy);
		mNaviEnd = new NaviLatLng(ex, ey);
		mStartPoints.add(mNaviStart);
		mEndPoints.add(mNaviEnd);
		// Set before the request so that onCalculateRouteSuccess reads the mode of the latest
		// call.
		mIsEmulatorNavi = false;
		//驾车路径规划(起始点，终点,途径点,规划策略)
		AMapNavi.getInstance(ct).calculateDriveRoute(mStartPoints, mEndPoints,
				null, strategyFlag);
		// Clearing after the request means each call sends exactly one start point and one end
		// point.
		mStartPoints.clear();
		mEndPoints.clear();
	}

	public void emulatorNavi(ArrayList<LatLngMDL> starts, ArrayList<LatLngMDL> ends,
			int strategyFlag) {
		
	}
	public void emulatorNavi(double sx, double sy, double ex, double ey,
			int strategyFlag) {
		mNaviStart = new NaviLatLng(sx, sy);
		mNaviEnd = new NaviLatLng(ex, ey);
		mStartPoints.add(mNaviStart);
		mEndPoints.add(mNaviEnd);
		mIsEmulatorNavi = true;
		AMapNavi.getInstance(ct).calculateDriveRoute(mStartPoints, mEndPoints,
				null, strategyFlag);
		mStartPoints.clear();
		mEndPoints.clear();
	}

	/**
	 * 导航回调，算路成功后打开导航界面
	 */
	static AMapNaviListener aMapNaviListener = new AMapNaviListener() {

		@Override
		public void onTrafficStatusUpdate() {
		}

		@Override
		public void onStartNavi(int type) {
		}

		@Override
		public void onReCalculateRouteForYaw() {
		}

		@Override
		public void onReCalculateRouteForTrafficJam() {
		}

		@Override
		@Deprecated
		public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		}

		@Override
		public void onNaviInfoUpdate(NaviInfo arg0) {
		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {
		}

		@Override
		public void onInitNaviSuccess() {
		}

		@Override
		public void onInitNaviFailure() {
		}

		@Override
		public void onGpsOpenStatus(boolean arg0) {
		}

		@Override
		public void onGetNavigationText(int arg0, String arg1) {
		}

		@Override
		public void onEndEmulatorNavi() {
		}

		@Override
		public void onCalculateRouteSuccess() {
			Intent intent = new Intent(ct, NaviActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("mIsEmulatorNavi", mIsEmulatorNavi);
			intent.putExtras(bundle);
			// FLAG_ACTIVITY_NEW_TASK is needed because ct may not be an Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ct.startActivity(intent);
		}

		@Override
		public void onCalculateRouteFailure(int arg0) {
		}

		@Override
		public void onArrivedWayPoint(int arg0) {
		}

		@Override
		public void onArriveDestination() {
		}
	};

}
