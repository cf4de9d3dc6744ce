/*
 * Map page without a title bar. It starts location, routes every toolbar view to one shared click
 * listener, attaches a traffic toggle, and sets up MyMapView with auto-location. The latest fix
 * delivered to afterLocation is cached in mlocation, and the locate button uses it to recenter the
 * map. MyMapView's lifecycle calls are forwarded from onResume, onPause and onDestroy, so the view
 * must already be bound in onCreate.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.widget.MyMapView;

public class MyNearActivity extends BaseActivity {
	MyMapView myMapView;
	Button btnLocation;
	Button btnZoomDown;
	Button btnZoomUp;
	Button btnBack;
	Button btnReport;
	Button btnPhone;
	TextView tvMyNear;
	TextView tvNavi;
	TextView tvSearch;
	ToggleButton tgTraffic;
	LocationMDL mlocation;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_mynear);
		// Fixes arrive asynchronously through the afterLocation override below.
		openLocation(null);
		init();
		initMapView(savedInstanceState);
	}

	private void init() {
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnZoomDown = (Button) findViewById(R.id.btnzoomdown);
		btnZoomUp = (Button) findViewById(R.id.btnzoomup);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnReport = (Button) findViewById(R.id.btnReport);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		tgTraffic = (ToggleButton) findViewById(R.id.tgTraffic);
		tvNavi = (TextView) findViewById(R.id.tvNavi);
		tvMyNear = (TextView) findViewById(R.id.tvMyNear);
		tvSearch = (TextView) findViewById(R.id.tvSearch);

		btnZoomDown.setOnClickListener(clickListener);
		btnZoomUp.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		btnReport.setOnClickListener(clickListener);
		tvMyNear.setOnClickListener(clickListener);
		tvNavi.setOnClickListener(clickListener);
		btnPhone.setOnClickListener(clickListener);
		tgTraffic.setOnCheckedChangeListener(checkedListener);
		tvSearch.setOnClickListener(clickListener);
	}

	private void initMapView(Bundle savedInstanceState) {
		myMapView = (MyMapView) findViewById(R.id.myMapView);
		// Passes the saved state so the map view can restore itself. This must run before onResume
		// forwards to myMapView.
		myMapView.onCreate(savedInstanceState);
		myMapView.setAutoLocation(true);
	}

	@Override
	public void afterLocation(LocationMDL location) {
		// Only the most recent fix is kept; the field is null until the first one arrives.
		mlocation = location;
	}

	@Override
	protected void onResume() {
		super.onResume();
		myMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		myMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myMapView.onDestroy();
	}

	/**
	 * A single listener dispatches by view id. The two zoom buttons change the zoom level by 0.5
	 * in opposite directions.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnzoomdown) {
				myMapView.zoomDown(0.5f);
			} else if (v.getId() == R.id.btnzoomup) {
				myMapView.zoomUp(0.5f);
			} else if (v.getId() == R.id.btnBack) {
				finish();
			} else if (v.getId() == R.id.tvMyNear) {
				openActivity(MyNearSearchActivity.class);
			} else if (v.getId() == R.id.btnReport) {
				openActivity(com.belrero.hubeigst.ReportActivity.class);
			} else if (v.getId() == R.id.tvNavi) {
				openActivity(TrafficNaviActivity.class);
			} else if (v.getId() == R.id.btnPhone) {
				openActivity(TelephoneBookActivity.class);
			} else if (v.getId() == R.id.btnLocation) {
				// Until a fix has been received, pressing locate does nothing.
				if (mlocation != null)
					myMapView.animateMapStatus(mlocation.getLatitude(),
							mlocation.getLongitude());
			} else if (v.getId() == R.id.tvSearch) {
				openActivity(PoiSearchActivity.class);
			}
		}
	};

	/**
	 * Turns the map's traffic layer on or off to match the toggle's state.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getId() == R.id.tgTraffic) {
				myMapView.setTrafficEnabled(isChecked);
			}
		}
	};
}
