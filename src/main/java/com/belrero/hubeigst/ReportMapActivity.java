/*
 * Shows traffic reports passed in through the intent as markers on a map, with a detail panel for
 * one selected report. init reads the report list and an optional preselected report, then
 * location starts; markers are first drawn in afterLocation, once a fix gives locPoi for
 * distances. A marker tap maps the marker back to a report index through markers and
 * markerDataIndexes, redraws all markers so the selected one gets the large icon, and fills the
 * panel via loadData. selectIndex is the shared state that links these steps.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.util.TimeUtil;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.TrafficReportMDL;
import com.belrero.hubeigst.util.CommonUtils;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.lib.sys.SystemUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.widget.MyMapView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ReportMapActivity extends BaseActivity {
	MyMapView mMapView;
	ImageView ivIcon;
	TextView tvType, tvTime, tvName, tvContent, tvLoc, tvDistance;
	LinearLayout llTop, llPics, llcontents;
	Button btnReport;
	List<TrafficReportMDL> data;
	TrafficReportMDL selectItem;
	float zoom = 10.f;
	/**
	 * Index into data of the selected report; -1 means none.
	 */
	int selectIndex = -1;
	/**
	 * Stays null until the first fix, which lets afterLocation act only once.
	 */
	LocationMDL mLocation = null;
	List<MarkerMDL> markers;
	// The data index of each marker's report, in the order of markers.
	List<Integer> markerDataIndexes;
	LatLngMDL locPoi;
	private LinearLayout ll_content;
	private ImageView iv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_report_map);
		setTitle("车友报料");
		init();
		openLocation(null);
		mMapView = (MyMapView) findViewById(R.id.mMapView);
		mMapView.setmCurrentMode(1);
		mMapView.setAutoLocation(true);
		// The activity forwards create, resume, pause and destroy to the map view.
		mMapView.onCreate(savedInstanceState);
		mMapView.setOnMarkerClickListener(new MyMapView.OnMarkerClickListener() {

			@Override
			public View onMarkerClick(MarkerMDL markerMDL, int dex, String type)
			{
				// An empty, GONE view is returned whether or not the selection succeeds.
				View textView = new TextView(ReportMapActivity.this);
				textView.setVisibility(View.GONE);

				try {
					// Example: if report 0 has no usable coordinates, marker 0 is report 1, so
					// markerDataIndexes starts with 1 and the mapping gives 1.
					int index = markers.indexOf(markerMDL);
					selectIndex = index < 0 ? -1 : markerDataIndexes.get(index);
					// Rebuilding all markers gives the new selection the large icon and the
					// previous one the small icon.
					addMarker();
					loadData(selectIndex);

					ll_content.setVisibility(View.VISIBLE);
					iv_show.setImageResource(R.drawable.icon_pop_close);

				} catch (Exception ex) {

				}
				return textView;
			}
		});
		mMapView.initListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void init() {

		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvType = (TextView) findViewById(R.id.tvType);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvName = (TextView) findViewById(R.id.tvName);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvLoc = (TextView) findViewById(R.id.tvLoc);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		llTop = (LinearLayout) findViewById(R.id.llTop);
		llPics = (LinearLayout) findViewById(R.id.llPics);
		btnReport = (Button) findViewById(R.id.btnReport);

		iv_show = (ImageView) findViewById(R.id.iv_show);
		ll_content = (LinearLayout) findViewById(R.id.llContent);
		llcontents = (LinearLayout) findViewById(R.id.llcontents);
		// 拦截点击，避免穿透到地图
		ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		iv_show.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both panel containers and the toggle icon change together; the close icon is
				// shown while the panel is visible.
				if (ll_content.getVisibility() == View.GONE) {
					ll_content.setVisibility(View.VISIBLE);
					llcontents.setVisibility(View.VISIBLE);
					iv_show.setImageResource(R.drawable.icon_pop_close);
				} else {
					ll_content.setVisibility(View.GONE);
					llcontents.setVisibility(View.GONE);
					iv_show.setImageResource(R.drawable.icon_pop_show);
				}
			}
		});

		markers = new ArrayList<MarkerMDL>();
		markerDataIndexes = new ArrayList<Integer>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// "object" must hold a list of TrafficReportMDL and "item" a single report; without
			// extras both stay null.
			data = (List<TrafficReportMDL>) bundle.get("object");
			selectItem = (TrafficReportMDL) bundle.get("item");
		}
		if (selectItem == null) {
			llTop.setVisibility(View.GONE);
		} else {
			// Reports match by eventid; if several share it, the last match decides selectIndex.
			for (TrafficReportMDL report : data) {
				if (report.getEventid().equals(selectItem.getEventid())) {
					selectIndex = data.indexOf(report);
				}
			}
		}
		// The loading dialog stays until afterLocation ends it.
		DialogHelper.showLoading(this, "");

		btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ReportActivity.class);
			}
		});
	}

	private void loadData(int dex) {
		// dex must be a valid index into data.
		final TrafficReportMDL report = data.get(dex);
		llTop.setVisibility(View.VISIBLE);

		String distance = "";
		String coor_x = report.getLongitude();
		String coor_y = report.getLatitude();

		String time = TimeUtil.timeAgo(report.getOcctime());

		double lat = StringUtils.Convert2Double(coor_y);
		double lon = StringUtils.Convert2Double(coor_x);
		mMapView.animateMapStatus(lat, lon);
		// A distance appears only for positive coordinates after a fix; the getDistance value is
		// divided by 1000 and rounded to two places, e.g. 12345 becomes 12.345 before rounding,
		// then "km" is appended.
		if (lat > 0 && lon > 0 && mLocation != null) {
			distance = (NumberUtil.round(
					LocationHelper.getInstance(ReportMapActivity.this).getDistance(locPoi.getLongitude(),
							locPoi.getLatitude(), lon, lat) / 1000.0, 2))
					+ "km";
		}

		tvDistance.setText(distance);
		tvType.setText(CommonUtils.getReportType(report.getEventtype()));
		tvContent.setText(report.getRemark());
		tvName.setText(report.getUsername());
		tvTime.setText(time);
		if (!TextUtils.isEmpty(report.getOccplace())) {
			tvLoc.setVisibility(View.VISIBLE);
			tvLoc.setText(report.getOccplace());
		} else {
			tvLoc.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(report.getIconfile())) {
			String url = "";
			try {
				// If encoding throws, url stays empty and that is what display receives.
				url = StringUtils.encoder(report.getIconfile());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			CurrApplication.imgHelper.display(ivIcon, url, R.drawable.ic_report_user, R.drawable.ic_report_user, null);
		}

		// Thumbnails are rebuilt for each report shown.
		llPics.removeAllViews();
		String files = report.getFiles();
		// files is a comma-separated list giving one thumbnail per entry, each a square a sixth of
		// the screen width, e.g. 180 px on a 1080 px screen, with 5 px margins.
		String[] urls = files.split(",");
		int width = SystemUtil.getScreenWidth(this);
		for (int i = 0; i < urls.length; i++) {
			String url = "";
			try {
				url = StringUtils.encoder(urls[i]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 6, width / 6);
			lp.setMargins(5, 5, 5, 5);
			iv.setLayoutParams(lp);
			CurrApplication.imgHelper.display(iv, url);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Every thumbnail passes the whole comma-separated list, not only its own
					// entry.
					bundle.putString("imageurl", report.getFiles());
					bundle.putString("flag", "");
					Intent intent = new Intent(ReportMapActivity.this, BigImageActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			llPics.addView(iv);
		}
	}

	private void addMarker() {
		// Clearing both lists and the overlays together keeps marker positions paired with data
		// indexes.
		markers.clear();
		markerDataIndexes.clear();
		mMapView.clear();
		for (int i = 0; i < data.size(); i++) {
			TrafficReportMDL report = data.get(i);
			double lat = StringUtils.Convert2Double(report.getLatitude());
			double lon = StringUtils.Convert2Double(report.getLongitude());
			// Reports with zero or negative coordinates get no marker and no index entry, which is
			// why data indexes and marker positions can differ.
			if (lat > 0 && lon > 0) {

				LatLngMDL end = new LatLngMDL(lat, lon);
				String distance = "";
				// Distance stays empty until a location is known; it is stored on the report as a
				// string without a unit.
				if (locPoi != null) {
					distance = new StringBuilder(String.valueOf(NumberUtil.round(
							LocationHelper.getInstance(ReportMapActivity.this).getDistance(locPoi.getLongitude(),
									locPoi.getLatitude(), end.getLongitude(), end.getLatitude()) / 1000.0, 2)))
							.toString();

				}

				String eventtype = CommonUtils.getReportType(report.getEventtype());
				report.setDistance(distance);

				// Added in the same iteration as the marker, so both lists grow in step.
				markerDataIndexes.add(i);
				// The selected report uses the large icon set.
				if (i == selectIndex) {
					MarkerMDL option = mMapView.addOverlay(lat, lon, getBigMarkerResId(eventtype));
					markers.add(option);
				} else {
					MarkerMDL option = mMapView.addOverlay(lat, lon, getMarkerResId(eventtype));
					markers.add(option);
				}

			}
		}
	}

	/**
	 * Maps a report type label to its small marker icon; an unlisted label gives 0.
	 */
	private int getMarkerResId(String eventtype) {
		int res = 0;
		if (eventtype.equalsIgnoreCase("拥堵")) {
			res = R.drawable.ic_reportmap_jam_f1;
		} else if (eventtype.equalsIgnoreCase("事故")) {
			res = R.drawable.ic_reportmap_event_f1;
		} else if (eventtype.equalsIgnoreCase("施工")) {
			res = R.drawable.ic_reportmap_construct_f1;
		} else if (eventtype.equalsIgnoreCase("遗洒")) {
			res = R.drawable.ic_reportmap_drop_f1;
		} else if (eventtype.equalsIgnoreCase("积水")) {
			res = R.drawable.ic_reportmap_water_f1;
		} else if (eventtype.equalsIgnoreCase("管制")) {
			res = R.drawable.ic_reportmap_control_f1;
		}
		return res;
	}

	/**
	 * Same labels as getMarkerResId, mapped to the large icons used for the selected marker; an
	 * unlisted label gives 0.
	 */
	private int getBigMarkerResId(String eventtype) {
		int res = 0;
		if (eventtype.equalsIgnoreCase("拥堵")) {
			res = R.drawable.ic_reportmap_jam_f2;
		} else if (eventtype.equalsIgnoreCase("事故")) {
			res = R.drawable.ic_reportmap_event_f2;
		} else if (eventtype.equalsIgnoreCase("施工")) {
			res = R.drawable.ic_reportmap_construct_f2;
		} else if (eventtype.equalsIgnoreCase("遗洒")) {
			res = R.drawable.ic_reportmap_drop_f2;
		} else if (eventtype.equalsIgnoreCase("积水")) {
			res = R.drawable.ic_reportmap_water_f2;
		} else if (eventtype.equalsIgnoreCase("管制")) {
			res = R.drawable.ic_reportmap_control_f2;
		}
		return res;
	}

	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		DialogHelper.endLoading();
		// Only the first fix is used: location updates are closed and markers are drawn once here.
		if (mLocation == null) {
			mLocation = location;
			locPoi = new LatLngMDL(mLocation.getLatitude(), mLocation.getLongitude());
			closeLocation();

			addMarker();
			// Opens the report preselected through the "item" extra, if one was matched in init.
			if (selectIndex > -1) {
				loadData(selectIndex);
			}
		}
	}

}
