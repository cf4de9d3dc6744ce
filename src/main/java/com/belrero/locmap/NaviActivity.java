/*
 * Hosts the AMap navigation view, starts guidance on the shared AMapNavi instance and forwards
 * each lifecycle step of the screen to the view.
 */
package com.belrero.locmap;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;

/**
 * 导航界面。Opened by NaviHelper once a route is planned; the boolean extra "mIsEmulatorNavi" picks
 * emulated navigation instead of GPS navigation.
 */
public class NaviActivity extends Activity {

	private AMapNaviView mAmapAMapNaviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplenavi);
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		// The view needs onCreate with the saved state before it is used; each later lifecycle
		// call is passed on the same way.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		boolean isEmulatorNavi = getIntent().getBooleanExtra("mIsEmulatorNavi", false);
		// startNavi runs on the route the shared AMapNavi instance already holds; a false or
		// absent extra means GPS navigation.
		AMapNavi.getInstance(this).startNavi(
				isEmulatorNavi ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// Stops guidance when the screen is destroyed, so leaving it ends navigation.
		AMapNavi.getInstance(this).stopNavi();
	}
}
