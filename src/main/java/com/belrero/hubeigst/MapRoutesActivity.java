/*
 * Shows driving routes from the user's first location fix to a destination point taken from the
 * launching intent, with three alternative routes in a swipeable pager. The first fix adds the
 * start marker, fits both points on the map and searches the shortest-distance route. Each result
 * arrives in the listener, which then requests the save-money route and then the default route, so
 * drivers fills in that order and page i always matches drivers[i]. Once all three have arrived,
 * the pages are built, loading ends and route 0 is drawn. Page swipes and drawer drags then read
 * drivers at pagerindex.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.gstbaselib.widget.PointView;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.lib.data.NumberUtil;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.DriveModeEnum;
import com.belrero.locmap.model.DrivePathMDL;
import com.belrero.locmap.model.DriveStepMDL;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.LocationMDL;
import com.belrero.locmap.widget.MyMapView;

import java.util.ArrayList;
import java.util.List;

public class MapRoutesActivity extends BaseActivity {

	Button btnLocation, btnZoomDown, btnZoomUp, btnNavi;
	ToggleButton tgTraffic;
	Button btnBack;
	MyMapView myMapView;
	LocationMDL mLocation;
	SlidingDrawer slidedrawer;
	ViewPager pager;
	PointView viewPoint;
	LinearLayout llpager;
	List<View> views;
	/**
	 * Route results in search order; the listener adds at most three.
	 */
	List<DrivePathMDL> drivers;
	/**
	 * points is one buffer reused for every polyline drawn; bounds holds the destination first and
	 * the start point second, and the map is fitted to it.
	 */
	List<LatLngMDL> points, bounds;
	BasePageAdapter adapter;
	/**
	 * Destination point. Its fields are read without a null check, so the intent must carry a
	 * "poi" extra.
	 */
	MyMapPoiMDL item;
	
	TextView tv_Option,tv_distance,tv_Price,tv_time;
	LinearLayout llRoute;
	TextView tv_no;
	private static final int CHANGE_THE_WAY = 9;
	/**
	 * Index of the selected page. It starts at 0, so the labels and step list show route 0 before
	 * any swipe.
	 */
	int pagerindex = 0;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayoutWithoutTitle(R.layout.activity_maproutes);
		init();
		initMapView(savedInstanceState);
	}

	private void init() {
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnZoomDown = (Button) findViewById(R.id.btnzoomdown);
		btnZoomUp = (Button) findViewById(R.id.btnzoomup);
		tgTraffic = (ToggleButton) findViewById(R.id.tgTraffic);
		btnBack = (Button) findViewById(R.id.btnBack);
		myMapView = (MyMapView) findViewById(R.id.myMapView);

		pager = (ViewPager) findViewById(R.id.pager);
		viewPoint = (PointView) findViewById(R.id.viewPoint);
		btnNavi = (Button) findViewById(R.id.btnNavi);
		llpager = (LinearLayout) findViewById(R.id.llpager);
		tv_Option = (TextView) findViewById(R.id.tv_Option);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_Price = (TextView) findViewById(R.id.tv_Price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		llRoute = (LinearLayout) findViewById(R.id.llRoute);
		tv_no = (TextView) findViewById(R.id.tv_no);
		views = new ArrayList<View>();
		adapter = new BasePageAdapter(this, views);
		pager.setAdapter(adapter);
		item = (MyMapPoiMDL) getIntent().getExtras().getSerializable("poi");
		myMapView.addOverlay(item.getLatitude(), item.getLongitude(),R.drawable.icon_route_end1);
		// The loading dialog stays up until the listener has three routes or a search fails.
		DialogHelper.showLoading(this, "");
		openLocation(null);
		btnZoomDown.setOnClickListener(clickListener);
		btnZoomUp.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		btnNavi.setOnClickListener(clickListener);
		tgTraffic.setOnCheckedChangeListener(checkedListener);
		drivers = new ArrayList<DrivePathMDL>();
		points = new ArrayList<LatLngMDL>();
		bounds = new ArrayList<LatLngMDL>();
		// Seeding bounds with the destination means that adding the start point later fits both
		// ends on the map.
		bounds.add(new LatLngMDL(item.getLatitude(),item.getLongitude()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(final int position) {
				viewPoint.setCurrPoint(position);
				// This must be set before setRouteData, which shows pagerindex + 1 as the route
				// number.
				pagerindex = position;
				// The polyline is redrawn here on the UI thread, like the summary labels, so quick
				// swipes draw one page's line after another.
				drawLine(drivers.get(position));

				DrivePathMDL item = drivers.get(position);
				setRouteData(item);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		slidedrawer = (SlidingDrawer) findViewById(R.id.slidedrawer);
		slidedrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {
				// The navi button and pager are hidden as soon as a drag begins. The step list is
				// rebuilt for the route on the current page, once that route has arrived.
				btnNavi.setVisibility(View.GONE);
				llpager.setVisibility(View.GONE);
				// Before any result arrives, drivers is empty and pagerindex is 0, so a drag then
				// only hides the controls.
				if(pagerindex >= drivers.size()){
					return;
				}
				DrivePathMDL item = drivers.get(pagerindex);
				List<DriveStepMDL> list = item.getSteps();
				if(list != null && list.size() > 0 ){
					setStepsData(list);
				}
			}
			
			@Override
			public void onScrollEnded() {
				// After a 500 ms pause, the controls come back if the drag ended with the drawer
				// still closed.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!slidedrawer.isOpened()){
							slidedrawer.close();
							btnNavi.setVisibility(View.VISIBLE);
							llpager.setVisibility(View.VISIBLE);
						}
					}
				}, 500);
				
			}
		});
		slidedrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				btnNavi.setVisibility(View.VISIBLE);
				llpager.setVisibility(View.VISIBLE);
			}
		});
		slidedrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				btnNavi.setVisibility(View.GONE);
				llpager.setVisibility(View.GONE);
			}
		});
		slidedrawer.isMoving();
	}
	
	/**
	 * Rebuilds the step list as a start row, one row per step instruction and an end row. After
	 * the loop, item again means the destination field, because the loop variable is scoped to the
	 * loop.
	 */
	private void setStepsData(List<DriveStepMDL> list){
		llRoute.removeAllViews();
		View v = routeItem("起点（我的位置）", true, false);
		llRoute.addView(v);
		for(DriveStepMDL item: list){
			v = routeItem(item.getInstruction(), false, false);
			llRoute.addView(v);
		}
		if (item != null && !TextUtils.isEmpty(item.getName())) {
			v = routeItem("终点（"+item.getName()+"）", false, true);
		} else {
			v = routeItem("终点", false, true);
		}
		llRoute.addView(v);
	}
	
	/**
	 * Inflates one step row. The first row makes tvLine1 invisible but keeps its space. The last
	 * row removes tvLine entirely.
	 */
	private View routeItem(String name, boolean first, boolean last) {
		View v = LayoutInflater.from(this).inflate(R.layout.view_item_trafficprice_route, null);
		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		TextView tv1 = (TextView) v.findViewById(R.id.tvLine);
		TextView tv2 = (TextView) v.findViewById(R.id.tvLine1);
		tvName.setText(name);
		if (last) {
			tv1.setVisibility(View.GONE);
		}
		if (first) {
			tv2.setVisibility(View.INVISIBLE);
		}
		return v;
	}
	/**
	 * Fills the summary labels. The distance is divided by 1000 and rounded to two places, so
	 * 12300 becomes 12.3. The duration is split into whole hours and minutes: 5430 s gives h = 1
	 * and m = 30, so "1小时30分钟"; 3600 gives "1小时"; 45 gives "0分钟".
	 */
	private void setRouteData(DrivePathMDL item) {
		tv_Option.setText(item.getStrategy());
		// The route number comes from pagerindex, not from the route passed in.
		tv_no.setText((pagerindex+1)+"");
		double distance = NumberUtil.round(item.getDistance() / 1000f, 2);
		tv_distance.setText("全程" + distance + "公里");
		tv_Price.setText("收费" + item.getTolls() + "元");
		float se = item.getDuration();
		int h = (int) (se / 3600f);
		int m = (int) ((se - h * 3600) / 60f);
		String time = "";
		if (h != 0) {
			time = h + "小时";
			if (m != 0) {
				time += m + "分钟";
			}
		} else {
			time += m + "分钟";
		}
		tv_time.setText("时间" + time);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnzoomdown) {
				myMapView.zoomDown(0.5f);
			} else if (v.getId() == R.id.btnzoomup) {
				myMapView.zoomUp(0.5f);
			} else if (v.getId() == R.id.btnBack) {
				finish();
			} else if (v.getId() == R.id.btnNavi){
				// Ignored until a location fix exists. Each page navigates in its route's mode: page 0
				// shortest distance, page 1 save money, page 2 default.
				if(mLocation != null && item != null){
					int index = pager.getCurrentItem();
					int mode = DriveModeEnum.DrivingShortDistance.getCode();
					if(index == 1){
						mode = DriveModeEnum.DrivingSaveMoney.getCode();
					}else if(index == 2){
						mode = DriveModeEnum.DrivingDefault.getCode();
					}
					NaviHelper.getInstance(MapRoutesActivity.this).navi(
							mLocation.getLatitude(), mLocation.getLongitude(),
							item.getLatitude(),item.getLongitude(), mode);
				}
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.tgTraffic) {
				myMapView.setTrafficEnabled(isChecked);
			}
		}
	};
	
	/**
	 * Needs mLocation to be set. It is called only after afterLocation has stored the first fix.
	 * The result is delivered to listener.
	 */
	private void searchRoute(int deiverMode) {
		myMapView.searchDriveRoute(new LatLngMDL(mLocation.getLatitude(),
						mLocation.getLongitude()),
				new LatLngMDL(item.getLatitude(), item.getLongitude()),
				deiverMode, listener);
	}
	MyMapView.OnRouteSearchListener listener = new MyMapView.OnRouteSearchListener() {
		
		@Override
		public void onDriveRouteSearched(DrivePathMDL path) {
			// Chains the three searches one after another. The first result fills the labels and
			// step list right away and requests save-money; the second requests default. If a
			// search fails, the chain stops and the pager stays empty.
			if(drivers.size() < 3){
				drivers.add(path);
				if(drivers.size() == 1){
					setRouteData(drivers.get(0));
					if (drivers.get(0).getSteps() != null && drivers.get(0).getSteps().size() > 0) {
						setStepsData(drivers.get(0).getSteps());
					}
					searchRoute(DriveModeEnum.DrivingSaveMoney.getCode());
				}else if(drivers.size() == 2){
					searchRoute(DriveModeEnum.DrivingDefault.getCode());
				}
			}
			// Pages are built only when all three routes are present, so page i matches drivers[i]
			// and the navigation mode for that index.
			if(drivers.size() == 3){
				for (int i = 0; i < drivers.size(); i++) {
					DrivePathMDL item = drivers.get(i);
					View childView = getRouteView(item, i);
					views.add(childView);
				}
				adapter.notifyDataSetChanged();
				viewPoint.setPoints(views.size());
				viewPoint.setCurrPoint(0);
				DialogHelper.endLoading();
				drawLine(drivers.get(0));
			}
		}
		
		@Override
		public void onDriveRouteSearchedFail(String errorMsg) {
			DialogHelper.endLoading();
		}
	};
	
	/**
	 * Joins every step's polyline into the shared buffer. Clearing it first stops the previous
	 * route's points from being drawn again. The steps must be non-null here.
	 */
	private void drawLine(DrivePathMDL drive) {
		points.clear();
		for (int i = 0; i < drive.getSteps().size(); i++) {
			points.addAll(drive.getSteps().get(i).getPolyline());
		}
		myMapView.drawDriveRoute(
				getResources().getDimensionPixelSize(R.dimen.space_3),
				Color.GREEN,points);
	}
	
	/**
	 * The map view gets the saved state here. The lifecycle overrides below forward resume, pause
	 * and destroy to it.
	 */
	private void initMapView(Bundle savedInstanceState) {
		myMapView = (MyMapView) findViewById(R.id.myMapView);
		// 这里必须执行onCreate
		myMapView.onCreate(savedInstanceState);
		myMapView.setAutoLocation(false);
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
	 * Only the first fix is used: it starts the route search, adds the start marker and fits the
	 * bounds. Each later fix just closes location, so the routes stay tied to the first position.
	 */
	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		if(mLocation == null){
			mLocation = location;
			searchRoute(DriveModeEnum.DrivingShortDistance.getCode());
			myMapView.addOverlay(mLocation.getLatitude(),
					mLocation.getLongitude(),R.drawable.icon_route_start1);
			bounds.add(new LatLngMDL(mLocation.getLatitude(),mLocation.getLongitude()));
			myMapView.includeLatLngBounds(bounds);
		}else{
			closeLocation();
		}
	}
	
	/**
	 * Builds one pager page with the same formatting as setRouteData, but numbered from i. The
	 * local TextViews shadow the fields of the same names.
	 */
	private View getRouteView(DrivePathMDL item, int i){
		View childView = LayoutInflater.from(this).inflate(R.layout.view_item_maproute, null);
		TextView tv_no = (TextView) childView.findViewById(R.id.tv_no);
		TextView tv_Option = (TextView) childView.findViewById(R.id.tv_Option);
		TextView tv_distance = (TextView) childView.findViewById(R.id.tv_distance);
		TextView tv_Price = (TextView) childView.findViewById(R.id.tv_Price);
		TextView tv_time = (TextView) childView.findViewById(R.id.tv_time);
		tv_no.setText((i+1)+"");
		tv_Option.setText(item.getStrategy());
		double distance = NumberUtil.round(item.getDistance() / 1000f, 2);
		tv_distance.setText("全程" + distance + "公里");
		tv_Price.setText("收费" + item.getTolls() + "元");

		float se = item.getDuration();
		int h = (int) (se / 3600f);
		int m = (int) ((se - h * 3600) / 60f);
		String time = "";
		if (h != 0) {
			time = h + "小时";
			if (m != 0) {
				time += m + "分钟";
			}
		} else {
			time += m + "分钟";
		}
		tv_time.setText("时间" + time);
		return childView;
	}
}
