/*
 * Shows one road event, chosen from a list passed in the starting intent, as a marker on a map
 * with a popup panel that describes it. init reads the "pois" list and "index" from the intent
 * extras, places a marker for the chosen event and fills the panel; the activity lifecycle calls
 * are then passed on to the map view. The list and markers fields are parallel lists: position i
 * in markers belongs to the event at position i in list, and a marker click uses this to find its
 * event. The distance to the event is shown once the first location arrives in afterLocation.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.lib.data.DateTimeUtil;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.List;

public class RoadNewsPoiActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_accidentView;
	private TextView tv_accidentType;
	private TextView tv_content_news;
	private TextView tv_post_content;
	private TextView tv_station_content;
	private TextView tv_road_refresh_time;
	/**
	 * The event shown in the panel; set from the intent and replaced when a known marker is
	 * clicked.
	 */
	private EventMDL item;
	private TextView tv_dis;
	private LinearLayout ll_content;
	private MyMapView myMapView;
	/**
	 * Parallel to markers: an event is added only together with its marker, so both lists always
	 * have the same length.
	 */
	private List<EventMDL> list;
	private List<MarkerMDL> markers;
	/**
	 * Null until afterLocation stores the first location; initAllPlugin shows a distance only once
	 * this is set.
	 */
	private LocationMDL mLocation;
	private int selectIndex = 0;
	private Context context;
	private ImageView iv_show;
	private Button btn_report;
	private double lat = 0, lon = 0;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_roadnews_poi);
		this.setTitle("泡泡图");
		context = this;
		init();
		initMapView(savedInstanceState);
	}

	private void init() {
		iv_accidentView = (ImageView) findViewById(R.id.iv_road_num);
		tv_accidentType = (TextView) findViewById(R.id.tv_road_title);
		tv_content_news = (TextView) findViewById(R.id.tv_content_news);
		tv_post_content = (TextView) findViewById(R.id.tv_post_content);
		tv_station_content = (TextView) findViewById(R.id.tv_station_content);
		tv_road_refresh_time = (TextView) findViewById(R.id.tv_road_refresh_time);
		tv_dis = (TextView) findViewById(R.id.tv_dis);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		btn_report = (Button) findViewById(R.id.btn_report);
		btn_report.setOnClickListener(this);
		iv_show.setOnClickListener(this);
		ll_content.setOnClickListener(this);

		myMapView = (MyMapView) findViewById(R.id.myMapView);
		Bundle mBundle = getIntent().getExtras();
		// The starting intent must carry extras, and "pois" is cast to a list of events without a
		// check.
		List<EventMDL> pois = (List<EventMDL>) mBundle.getSerializable("pois");
		// getInt returns 0 when "index" is absent, so the first event is chosen.
		selectIndex = mBundle.getInt("index");
		System.out.println((pois != null ? pois.size() : 0) + "///" + selectIndex);
		// A missing list or an index past its end leaves item null, so no marker is placed and the
		// panel is not filled.
		if (pois != null && selectIndex < pois.size()) {
			item = pois.get(selectIndex);
			addMarkers(item);
			loadMenu(item);
		}
		openLocation(null);

		myMapView.setOnMarkerClickListener(markListener);
		myMapView.initListener();
	}

	private void addMarkers(EventMDL item) {
		list = new ArrayList<EventMDL>();
		markers = new ArrayList<MarkerMDL>();
		// coor_y is read as latitude and coor_x as longitude, matching the order addOverlay takes
		// them in.
		double lat = StringUtils.Convert2Double(item.getCoor_y());
		double lon = StringUtils.Convert2Double(item.getCoor_x());
		System.out.println(lat + "--" + lon);
		// A coordinate of 0 or below adds no marker, so list and markers are both left empty.
		if (lat > 0 && lon > 0) {
			MarkerMDL marker = myMapView
					.addOverlay(lat, lon, R.drawable.icon_map_navisearch_mapcon);
			markers.add(marker);
			list.add(item);
		}
	}

	/**
	 * Same rule as the single-event version, applied to each event; events without positive
	 * coordinates are left out of both lists.
	 */
	private void addMarkers(List<EventMDL> pois) {
		list = new ArrayList<EventMDL>();
		markers = new ArrayList<MarkerMDL>();
		for (EventMDL item : pois) {
			double lat = StringUtils.Convert2Double(item.getCoor_y());
			double lon = StringUtils.Convert2Double(item.getCoor_x());
			System.out.println(lat + "--" + lon);
			if (lat > 0 && lon > 0) {
				MarkerMDL marker = myMapView
						.addOverlay(lat, lon,
								R.drawable.icon_map_navisearch_mapcon);
				markers.add(marker);
				list.add(item);
			}
		}
	}

	private MyMapView.OnMarkerClickListener markListener = new MyMapView.OnMarkerClickListener() {

		@Override
		public View onMarkerClick(MarkerMDL marker, int index, String data) {
			TextView tv = new TextView(RoadNewsPoiActivity.this);
			tv.setVisibility(View.GONE);
			if (markers.contains(marker)) {
				// indexOf gives the marker's position, which is the position of its event in the
				// parallel list.
				item = list.get(markers.indexOf(marker));
				loadMenu(item);
				// A marker click always opens the panel and shows the close icon, whatever state
				// iv_show had left it in.
				ll_content.setVisibility(View.VISIBLE);
				iv_show.setImageResource(R.drawable.icon_pop_close);
				return tv;
			}
			return tv;
		}
	};

	private void loadMenu(EventMDL item) {
		if (item != null) {
			tv_content_news.setText(item.getRemark());
			tv_road_refresh_time.setText(DateTimeUtil.timeAgo(item.getIntime()));
			// For event type 1006003 the station line is hidden and initAllPlugin is skipped, so
			// the icon, label, stake range and distance keep whatever an earlier event set.
			if (item.getEventtype() != null
					&& item.getEventtype().equals("1006003")) {
				tv_station_content.setVisibility(View.GONE);
			} else {
				initAllPlugin(item);
			}
		}
	}

	/**
	 * 初始化popview中所有控件数据信息
	 */
	private void initAllPlugin(EventMDL eventMDL) {
		// Type 1006001 gets the accident icon and the 事件 label; any other type, including null or
		// empty, gets the plan icon and 施工.
		if (!TextUtils.isEmpty(eventMDL.getEventtype())
				&& eventMDL.getEventtype().equals("1006001")) {
			iv_accidentView.setBackgroundResource(R.drawable.icon_pop_accident);
			tv_accidentType.setText("事件");
		} else {
			iv_accidentView.setBackgroundResource(R.drawable.icon_pop_plan);
			tv_accidentType.setText("施工");
		}
		// Whether the label shows depends on the short name, not on the event type.
		if (!TextUtils.isEmpty(eventMDL.getShortName())) {
			tv_accidentType.setVisibility(View.VISIBLE);
		} else {
			tv_accidentType.setVisibility(View.GONE);
		}
		// The stake range is set only when both ends exist; a start of K12 and an end of K15 show
		// "K12~K15". Otherwise the earlier text stays.
		if (eventMDL.getStartstake() != null && eventMDL.getEndstake() != null) {
			tv_post_content.setText(eventMDL.getStartstake() + "~"
					+ eventMDL.getEndstake());
		}
		if (eventMDL.getStartnodename() != null
				&& eventMDL.getEndnodename() != null) {
			tv_station_content.setText(eventMDL.getStartnodename() + "~"
					+ eventMDL.getEndnodename());
		}
		if (mLocation != null && eventMDL != null
				&& !TextUtils.isEmpty(eventMDL.getCoor_y())
				&& !TextUtils.isEmpty(eventMDL.getCoor_x())) {
			double lat = StringUtils.Convert2Double(eventMDL.getCoor_y());
			double lon = StringUtils.Convert2Double(eventMDL.getCoor_x());
			// getDistance takes longitude before latitude for both points.
			double dis = LocationHelper.getDistance(lon, lat,
					mLocation.getLongitude(), mLocation.getLatitude());
			// The distance is divided by 1000 and rounded to two places, so 12346 becomes 12.35
			// followed by "Km".
			String str = NumberUtil.round(dis / 1000.0, 2) + "Km";
			tv_dis.setText(str);
			myMapView.animateMapStatus(lat,lon);
		}
	}

	private void initMapView(Bundle savedInstanceState) {
		myMapView = (MyMapView) findViewById(R.id.myMapView);
		// The map view gets the saved state here and the lifecycle calls below, so it follows the
		// activity's state.
		myMapView.onCreate(savedInstanceState);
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

	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		// Only the first location is stored and used; later calls change nothing.
		if (mLocation == null) {
			mLocation = location;
			// The distance is worked out here as well, because loadMenu may have filled the panel
			// before any location was known.
			if (item != null && !TextUtils.isEmpty(item.getCoor_y())
					&& !TextUtils.isEmpty(item.getCoor_x())) {
				double lat = StringUtils.Convert2Double(item.getCoor_y());
				double lon = StringUtils.Convert2Double(item.getCoor_x());
				double dis = LocationHelper.getDistance(lon, lat,
						mLocation.getLongitude(), mLocation.getLatitude());
				String str = NumberUtil.round(dis / 1000.0, 2) + "Km";
				tv_dis.setText(str);
				myMapView.animateMapStatus(lat, lon);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Zoom buttons change the map zoom by 0.5 in either direction; btnBack closes the
			// screen.
			if (v.getId() == R.id.btnzoomdown)
			{
				myMapView.zoomDown(0.5f);
			} else if (v.getId() == R.id.btnzoomup)
			{
				myMapView.zoomUp(0.5f);
			} else if (v.getId() == R.id.btnBack) {
				finish();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the tgTraffic toggle is handled; its checked state turns the traffic layer on
			// or off.
			if (buttonView.getId() == R.id.tgTraffic) {
				myMapView.setTrafficEnabled(isChecked);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_show:
			// The iv_show icon follows the panel state: close icon while it is open, show icon
			// while it is hidden.
			if (ll_content.getVisibility() == View.GONE) {
				ll_content.setVisibility(View.VISIBLE);
				iv_show.setImageResource(R.drawable.icon_pop_close);
			} else {
				ll_content.setVisibility(View.GONE);
				iv_show.setImageResource(R.drawable.icon_pop_show);
			}
			break;
		case R.id.btn_report:
			openActivity(ReportActivity.class);
			break;
		}
	}
}
