/*
 * Shows a zoomable traffic overview map: a base map image is read from the local database
 * (downloaded and stored first if absent), shown in a TileView, then recoloured on a background
 * thread by flood-filling the green road pixels around each server-supplied colour point with that
 * point's traffic colour. LoadPicTask builds the view and chains loadSimpleMapTask, whose success
 * starts the rendermaps thread; that thread posts the coloured bitmap to handler, which swaps it
 * in and rebuilds the road and event markers on the main thread. A tap is scaled back to map
 * pixels and matched against colour points within 100 pixels; the matched events are fetched into
 * a gallery whose selection decides which event marker is visible. The fill state (pixels, w, h,
 * colorval and the two frontier arrays) is shared through fields, so renders are serialised on
 * threadLock.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qozix.layouts.ZoomPanLayout;
import com.qozix.tileview.TileView;
import com.qozix.tileview.markers.MarkerEventListener;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.adapter.EventGalleryAdapter;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.model.FileVersionMDL;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.hubeigst.model.PubTrafficColorMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.SimpleMapRoadOldMDL;
import com.belrero.hubeigst.sql.AppConfigDAL;
import com.belrero.hubeigst.sql.LoadPageSettingDAL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.sql.SimpleMapRoadOldDAL;
import com.belrero.hubeigst.util.StreamUtil;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.AnimatedSizingGallery;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SimplePicActivity extends BaseActivity {
	/**
	 * Codes for handler's messages: LOAD_ALL_BITMAPS carries the recoloured map bitmap,
	 * RENDER_TASK_FINISHED carries an Integer index into views, and OUT_OF_MEMORY carries nothing.
	 */
	private static final int RENDER_TASK_FINISHED = 98;
	private static final int LOAD_ALL_BITMAPS = 99;
	private static final int OUT_OF_MEMORY = 102;

	private Button btnRefresh;

	/**
	 * TileViews indexed by map number, read by handler's OUT_OF_MEMORY and RENDER_TASK_FINISHED
	 * branches; may be null.
	 */
	private List<View> views;

	private TextView event1, event2, event3;

	RelativeLayout relativeLayout1;
	/**
	 * Row-major ARGB copy of the map being recoloured, where pixel (x, y) sits at y * w + x. It is
	 * allocated per render in clientLoadSimplePic and released after it.
	 */
	private int[] pixels;

	/**
	 * Fill colour of the colour point now being processed; set before each boundfill call.
	 */
	private int colorval;

	/**
	 * Map width, which is also the row stride of pixels; h below is the height that isbound uses
	 * for bounds. addPicToView sets both.
	 */
	private int w;

	private int h;

	RelativeLayout rlsimplepic;

	/**
	 * Colour points from the server, each with map pixel coordinates as text, a colour code and a
	 * comma-separated list of event entries whose text before '/' is the event id. Null until the
	 * first fetch.
	 */
	List<PubTrafficColorMDL> colors = null;

	AnimatedSizingGallery gallery;

	TileView tileview;

	/**
	 * Road markers, one per row of simpleMapRoadOldMDLs, shown only above scale 1.5; cleared and
	 * rebuilt on every LOAD_ALL_BITMAPS message.
	 */
	private ArrayList<ImageView> markers = new ArrayList<ImageView>();

	/**
	 * Most recent colour fetch; the refresh button cancels it if it is still running before
	 * starting a new one.
	 */
	private loadSimpleMapTask simpleMapTask = null;

	/**
	 * Road marker positions, read once from the local database in initHighway.
	 */
	private List<SimpleMapRoadOldMDL> simpleMapRoadOldMDLs = null;

	String eventCount = "0";

	String ConCount = "0";

	String Report = "0";

	List<HashMap<String, String>> eventRoadIds = new ArrayList<HashMap<String, String>>();

	/**
	 * Map key taken from MainActivity when this activity object is constructed; used to look up
	 * the stored base image.
	 */
	String mapid = MainActivity.simplemapid;

	/**
	 * Id of the event nearest the last tap, set by caldis; empty means none.
	 */
	String selectId = "";

	/**
	 * Events now in the gallery; reused by eventClick when the tapped event is already among them,
	 * and cleared before a new fetch.
	 */
	List<EventMDL> lastEvents = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_simplepic);
		setTitle("路况简图");
		// Views and listeners are wired before loadData so the tasks' callbacks find event1..3,
		// the gallery and the road rows ready, and initSimpleMap allocates the fill arrays before
		// any render can start.
		initEventCount();
		initSimpleMap();
		initHighway();
		initSelectEvent();
		loadData();
	}

	private void loadData() {
		// Both run at once: LoadPicTask builds the map and then chains the colour fetch, while
		// loadEventCountTask only fills the three header counts.
		new LoadPicTask().execute();
		new loadEventCountTask().execute("");
	}

	private void initEventCount() {
		getIntent().getStringExtra("Event1");
		event1 = (TextView) findViewById(R.id.textview_event1);
		event2 = (TextView) findViewById(R.id.textview_event2);
		event3 = (TextView) findViewById(R.id.textview_event3);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(RoadConditionActivity.class);
			}
		});

	}

	/**
	 * Shows the title bar's right button as a text-only button; its click handler does nothing.
	 */
	private void initFenLiu() {
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setText("分流图");
		getRightButton().setBackgroundResource(0);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	private void initSimpleMap() {
		rlsimplepic = (RelativeLayout) findViewById(R.id.rlsimplepic);
		// Frontier buffers for boundfill, each holding up to size1 (x, y) pairs; field
		// initialisers have already set size1 to 15000 by now.
		g_array1 = new int[size1][2];
		g_array2 = new int[size1][2];

		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DialogHelper.showLoading(SimplePicActivity.this, "加载数据");
				// The dialog is closed by handler after the render, or by onPostExecute when the
				// fetch fails. A cancelled AsyncTask skips onPostExecute, so only the new task can
				// start a render.
				if (simpleMapTask != null && simpleMapTask.getStatus() != AsyncTask.Status.FINISHED) {
					simpleMapTask.cancel(true);
				}
				simpleMapTask = new loadSimpleMapTask();
				simpleMapTask.execute();
			}
		});

	}

	private void initHighway() {
		simpleMapRoadOldMDLs = new SimpleMapRoadOldDAL(this).selectAll();
	}

	/**
	 * eventViews and eventids are parallel: index i is the gallery page and the id of the same
	 * event, so a gallery position indexes eventids directly.
	 */
	List<View> eventViews = new ArrayList<View>();
	List<String> eventids = new ArrayList<String>();
	/**
	 * Event markers, one per distinct first event id of a colour point, tagged with that id.
	 */
	private ArrayList<ImageView> eventMarkers = new ArrayList<ImageView>();
	EventGalleryAdapter eventAdapter;
	private void initSelectEvent() {
		gallery = (AnimatedSizingGallery) findViewById(R.id.gallery);
		// 设置事件高度
		int galleryHeight = getResources().getDimensionPixelSize(
				R.dimen.space_120);
		eventAdapter = new EventGalleryAdapter(this, eventViews, galleryHeight,gallery);
		gallery.setAdapter(eventAdapter);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the gallery position, which matches the index in eventids because
				// setSelectEvent fills both lists together. Only the marker whose tag equals that
				// id, compared ignoring case, stays visible.
				String eventid = eventids.get(arg2);
				for (ImageView imageView : eventMarkers) {
					if(eventid.equalsIgnoreCase(imageView.getTag().toString())){
						imageView.setVisibility(View.VISIBLE);
					}else {
						imageView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Serialises render threads: each refresh may start a new one, and all of them share pixels,
	 * w, colorval and the frontier arrays.
	 */
	private Object threadLock = new Object();

	class LoadPicTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(SimplePicActivity.this, "加载数据");
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();

			if (result != null) {
				addPicToView(result);
				// The colour fetch starts only after addPicToView has created tileview, because
				// handler's LOAD_ALL_BITMAPS branch adds markers to it.
				simpleMapTask = new loadSimpleMapTask();
				simpleMapTask.execute();
			} else {
				showShortToast("下载简图失败");
			}

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// May download the map first when the database holds none, so this has to stay off the
			// main thread.
			Bitmap bitmap = loadOneMapFromDB(mapid);

			return bitmap;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == OUT_OF_MEMORY) {

				// Replaces each TileView's sample with a one-pixel bitmap built from a fresh int
				// array so the large bitmaps can be freed, then asks for a collection.
				if (views != null) {
					for (int i = 0; i < views.size(); i++) {
						TileView tileView = (TileView) views.get(i);
						Bitmap blankBitmap = Bitmap.createBitmap(new int[1], 0,
								1, 1, 1, Bitmap.Config.ARGB_8888);
						tileView.setSampleManagerBitmap(blankBitmap);
						tileView.sampleManagerUpdate();
					}

				}
				System.gc();
			} else if (msg.what == LOAD_ALL_BITMAPS) {
				DialogHelper.endLoading();
				// msg.obj is null when the render failed; addHighwayMarker then keeps the current
				// sample bitmap but the markers are still rebuilt.
				Bitmap bitmap = (Bitmap) msg.obj;
				// Both marker sets are removed from tileview first; without this each refresh
				// would stack a new set on top of the old one.
				for (ImageView marker : markers) {
					tileview.removeMarker(marker);
				}
				markers.clear();
				for (ImageView marker : eventMarkers) {
					tileview.removeMarker(marker);
				}
				eventMarkers.clear();
				addHighwayMarker(bitmap);
				setMarker();
			} else if (msg.what == RENDER_TASK_FINISHED) {
				int whichMap = (Integer) msg.obj;
				renderOnScreen(whichMap);
				DialogHelper.endLoading();
			}
		}
	};

	/**
	 * Redraws the TileView at index whichTask in views from its current sample bitmap.
	 */
	private void renderOnScreen(int whichTask) {
		TileView tileview = (TileView) views.get(whichTask);
		tileview.sampleManagerUpdate();

	}

	class loadSimpleMapTask extends
			AsyncTask<Object, Bitmap, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The render runs on a plain thread in group 'SimpleMap' with times passed as its
				// requested stack size, and reports back through handler.
				Thread renderThread1 = new Thread(new ThreadGroup(
						"SimpleMap"), rendermaps, "", times);
				renderThread1.start();
			} else {
				// A failed fetch only closes the dialog; the map keeps its previous colouring.
				DialogHelper.endLoading();
			}
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			// Replaced with an empty list first so that a failed fetch leaves no stale colour points
			// for taps.
			if (colors != null) {
				colors = new ArrayList<PubTrafficColorMDL>();
			}
			try {
				// Synchronous POST whose body is read as text; any exception, including malformed
				// JSON, leaves result false.
				String result_post = mHttpUtils
						.sendSync(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL
								+ TrafficWS.getSimpleMapTraffic,
								TrafficWS.getSimpleMapTrafficParams())
						.readString();

				JSONObject jsonObject = new JSONObject(result_post);
				if (jsonObject == null) {
					result = false;
					showShortToast("网络不给力 ");
				} else if (!JsonUtil.GetJsonStatu(jsonObject)) {
					result = false;
					showShortToast("获取数据异常");
				} else {
					colors = JsonTransfer.fromJson(jsonObject,
							new TypeToken<List<PubTrafficColorMDL>>() {
							}.getType());
					// An empty or missing list counts as failure, so no render thread starts.
					if (colors == null || colors.size() == 0) {
						result = false;
					}else{
						result = true;
					}
				}

			} catch (Exception e) {
				result = false;
			}

			return result;
		}
	}

	/**
	 * Rebuilds the gallery pages from events, refreshes event marker icons and visibility, then
	 * selects the page of selectId, or the first page. Selecting a page fires onItemSelected,
	 * which shows only that event's marker.
	 */
	private void setSelectEvent(List<EventMDL> events) {
		lastEvents = events;
		eventViews.clear();
		eventids.clear();
		int selectIndex = 0;
		for (int i = 0; i < events.size(); i++) {
			final EventMDL item = events.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_item_simplemap, null);
			TextView tvstatus = (TextView) view.findViewById(R.id.tvstatus);
			TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
			TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
			TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
			TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			if (!TextUtils.isEmpty(item.getPicurl())) {
				CurrApplication.imgHelper.display(ivIcon, item.getPicurl());
			}
			tvstatus.setText(item.getEventcausename());
			tvContent.setText(item.getRemark());

			String eventid = item.getEventId();
			String roadoldid = item.getRoadOldId() + "";
			String eventtype = item.getEventtype();
			// Traffic-incident events get the red '事故' label and any other type the yellow '施工'
			// label; the same split picks the marker icon below.
			if (eventtype.equalsIgnoreCase(EventTypeEnum.交通事件.getCode())) {
				tvstatus.setBackgroundResource(R.drawable.bg_roundretangle_red_shape);
				tvstatus.setText("事故");
			} else {
				tvstatus.setBackgroundResource(R.drawable.bg_roundretangle_yellow_shape);
				tvstatus.setText("施工");
			}
			// Runs once per event: markers tagged with this event get its icon, and every marker
			// is shown only when its tag matches selectId, so only the selected event's marker
			// stays visible.
			for (int n = 0; n < eventMarkers.size(); n++) {
				String id = eventMarkers.get(n).getTag().toString();
				if (id.equalsIgnoreCase(item.getEventId()) ) {
					if(eventtype.equalsIgnoreCase(EventTypeEnum.交通事件.getCode())){
						eventMarkers.get(n).setImageResource(R.drawable.ic_simplemap_event);					
					}else{
						eventMarkers.get(n).setImageResource(R.drawable.ic_simplemap_construct);					
					}
				}
				if(id.equalsIgnoreCase(selectId)){
					eventMarkers.get(n).setVisibility(View.VISIBLE);
				}else{
					eventMarkers.get(n).setVisibility(View.GONE);
				}
				
			}
			final RoadOldMDL road = new RoadOldDAL(this)
					.selectByRoadOldid(roadoldid);
			// The road stays unnamed while the roads table is not synced yet.
			if (road != null) {
				// Road code and short name are joined without a separator; the detail link opens
				// that road's page with this event's id.
				tvRoadName.setText(road.getNewcode() + road.getShortname());
				tvDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SimplePicActivity.this,
								MotorwayDetailActivity.class);
						intent.putExtra("roadoldid", road.getRoadoldid());
						intent.putExtra("roadoldName", road.getShortname());
						intent.putExtra("eventid", item.getEventId());
						startActivity(intent);

					}
				});
			}
			tvMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openActivity(RoadConditionActivity.class);
				}
			});

			eventids.add(eventid);
			eventViews.add(view);

		}
		// selectIndex stays 0 when selectId is not among the ids, for example after a tap that
		// matched nothing.
		for (int i = 0; i < eventids.size(); i++) {
			String string = eventids.get(i);
			if (selectId.equalsIgnoreCase(string)) {
				selectIndex = i;
				break;
			}
		}
		// An exception from the adapter refresh is swallowed so the selection below still runs.
		try {
			eventAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

		if (eventViews.size() > 0) {
			if(selectIndex>=eventViews.size()||selectIndex<0){
				selectIndex = 0;
			}
			gallery.setVisibility(View.VISIBLE);
			gallery.setSelection(selectIndex);
		}

	}

	private void eventClick(int x, int y) {
		// TileView reports taps in scaled view pixels; dividing by the scale gives map pixels,
		// e.g. a tap at (300, 200) at scale 1.5 becomes (200, 133) after truncation.
		int xg = (int) (x / tileview.getScale());
		int yg = (int) (y / tileview.getScale());
		for (ImageView imageView : eventMarkers) {
			imageView.setVisibility(View.GONE);
		}
		// Cleared so caldis sets it only when a colour point lies within range.
		selectId = "";
		String eventid = caldis(xg, yg);
		// If the nearest event is already in the gallery, the shown events are reused without a
		// request and setSelectEvent re-selects its page.
		if (eventids.contains(selectId)) {
			if (lastEvents != null && lastEvents.size() > 0) {
				setSelectEvent(lastEvents);
			}
		} else {
			if (!TextUtils.isEmpty(eventid)) {
				lastEvents = null;
				// Drops the trailing comma caldis appends, so 'A,B,' is sent as 'A,B'.
				eventid = eventid.substring(0, eventid.length() - 1);
				new loadSelectEventTask().execute(eventid);
			} else {
				// No colour point within range: the gallery is hidden and, since all markers were
				// hidden above, nothing is highlighted.
				gallery.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Collects the ids of every colour point within 100 map pixels (Euclidean) of (x, y), each
	 * followed by a comma, and sets selectId to the first id of the nearest such point. Example: a
	 * tap at (50, 50) and a point at (80, 90) holding 'A/1,B/2' are 50 apart, so the result gains
	 * 'A,B,' and selectId becomes 'A'. Returns empty and leaves selectId untouched when colors is
	 * null or empty; coordinates must parse as integers.
	 */
	private String caldis(int x, int y) {
		String eventids = "";
		int dissize = 100;
		double mindis = 10000000;
		if (colors == null || colors.size() <= 0)
			return eventids;
		for (PubTrafficColorMDL pubTrafficColorMDL : colors) {
			int m = Integer.parseInt(pubTrafficColorMDL.getX());
			int n = Integer.parseInt(pubTrafficColorMDL.getY());

			if (Math.sqrt(Math.abs(x - m) * Math.abs(x - m)
					+ Math.abs(y - n) * Math.abs(y - n)) < dissize) {
				String[] ids = pubTrafficColorMDL.getEventids().split(",");
				for (int i = 0; i < ids.length; i++) {
					String string = ids[i];
					String[] strs = string.split("/");
					eventids += strs[0] + ",";
					double curDis = Math.sqrt(Math.abs(x - m) * Math.abs(x - m)
							+ Math.abs(y - n) * Math.abs(y - n));
					// Strictly closer only: all ids of one point share its distance, so the
					// point's first id wins, and between equally distant points the earlier one
					// wins.
					if (mindis > curDis) {
						selectId = strs[0];
						mindis = curDis;
					}
				}

			}
		}
		return eventids;
	}

	/**
	 * Adds one marker per distinct first id of each colour point and skips rows with no event ids.
	 * Only the marker of the event that the gallery shows is visible, and the gallery selection
	 * later decides which. colors must not be null.
	 */
	private void setMarker() {
		// Position of the page now shown, or -1 when the gallery is hidden, so a rebuild after
		// refresh keeps the selected event's marker visible.
		int shown = gallery.getVisibility() == View.VISIBLE ? gallery.getSelectedItemPosition() : -1;
		String shownId = shown >= 0 && shown < eventids.size() ? eventids.get(shown) : "";
		List<String> markerEventids = new ArrayList<String>();
		for (PubTrafficColorMDL pubTrafficColorMDL : colors) {
			int m = Integer.parseInt(pubTrafficColorMDL.getX());
			int n = Integer.parseInt(pubTrafficColorMDL.getY());
			if (TextUtils.isEmpty(pubTrafficColorMDL.getEventids()))
				continue;
			// Splitting the whole list at '/' keeps the text before the first '/', e.g. 'A/1,B/2'
			// gives 'A', the point's first id.
			String eventid = pubTrafficColorMDL.getEventids().split("/")[0];
			if (!markerEventids.contains(eventid)) {
				markerEventids.add(eventid);
				// No image is set here; setSelectEvent assigns the incident or construction icon
				// once the event's type is loaded.
				ImageView imgHighway = new ImageView(this);
				imgHighway.setTag(eventid);
				imgHighway.setVisibility(eventid.equalsIgnoreCase(shownId) ? View.VISIBLE : View.GONE);
				if (tileview != null) {
					eventMarkers.add(imgHighway);
					// The anchor offsets (-0.5, -1) shift the marker by half its width and its
					// full height, so its bottom centre sits on the point.
					tileview.addMarker(imgHighway, m, n, -0.5f, -1f);
				}
			}
		}

		tileview.sampleManagerUpdate();
	}

	private void markerClick(View view) {
		String id = (String) view.getTag();
		new RoadOldDAL(this).selectByRoadOldid(id);
	}

	class loadSelectEventTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// params[0] is the comma-joined id list from eventClick; a failed request or malformed
			// JSON yields null.
			String eventids = params[0];
			JSONObject result = null;
			try {
				String result2 = mHttpUtils.sendSync(
						HttpRequest.HttpMethod.POST,
						Constant.IP_FORMAL
								+ TrafficWS.getSimpleMapTrafficInfo,
						TrafficWS.getSimpleMapTrafficInfoParams(eventids))
						.readString();
				result = new JSONObject(result2);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			// On success a non-empty event list replaces the gallery and an empty one leaves it as
			// it was; otherwise the server's msg text is shown.
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventMDL> events = JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				if (events != null && events.size() > 0) {
					setSelectEvent(events);
				}
			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(SimplePicActivity.this, "查询中...");
		}

	}

	private void addHighwayMarker(Bitmap bitmap) {

		// A null bitmap from a failed render keeps the sample already shown.
		if (bitmap != null) {
			tileview.setSampleManagerBitmap(bitmap);
		}
		int j = 0;
		// One road marker per stored road position, parsed with Integer.valueOf, which throws
		// NumberFormatException on non-numeric text. Visibility starts from the current scale with
		// the same 1.5 threshold that onScaleChanged uses.
		for (j = 0; j < simpleMapRoadOldMDLs.size(); j++) {
			ImageView imgHighway = new ImageView(this);
			imgHighway.setImageResource(R.drawable.ic_simplemap_road);
			imgHighway.setVisibility(tileview.getScale() > 1.5 ? View.VISIBLE : View.GONE);
			imgHighway.setTag(simpleMapRoadOldMDLs.get(j).getRoadoldid());
			markers.add(imgHighway);
			tileview.addMarker(imgHighway,
					Integer.valueOf(simpleMapRoadOldMDLs.get(j).getX())
							.intValue(), Integer.valueOf(
							simpleMapRoadOldMDLs.get(j).getY()).intValue(),
					-0.5f, -1f);

		}
		tileview.sampleManagerUpdate();

	}

	private void addPicToView(Bitmap result) {
		// Any earlier TileView is dropped, and the markers added to it go with it.
		rlsimplepic.removeAllViews();
		tileview = new TileView(this);
		tileview.setSampleManagerBitmap(result);
		int[] wh = getBitmapWH(result);
		w = wh[0];
		h = wh[1];
		tileview.setSize(wh[0], wh[1]);
		tileview.addDetailLevel(1.0f, "", "");
		// Opens at a third of the width and an eighth of the height, e.g. a 1200 × 1600 map opens
		// at (400, 200).
		tileview.moveTo(wh[0] * 1 / 3, wh[1] / 8);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dpi = metrics.density;
		// Screens denser than 2.0 start at scale 1.4, others at 1.0; both stay below the 1.5 at
		// which road markers appear.
		if (dpi > 2.0) {
			tileview.setScale(1.4);
		} else {
			tileview.setScale(1.0);
		}
		tileview.addTileViewEventListener(new TileView.TileViewEventListener() {

			@Override
			public void onZoomStart(double arg0) {
			}

			@Override
			public void onZoomComplete(double arg0) {
			}

			@Override
			public void onTap(int arg0, int arg1) {
				// Taps are the only TileView event handled; the rest are ignored.
				eventClick(arg0, arg1);
			}

			@Override
			public void onScrollChanged(int arg0, int arg1) {
			}

			@Override
			public void onScaleChanged(double arg0) {
			}

			@Override
			public void onRenderStart() {
			}

			@Override
			public void onRenderComplete() {
			}

			@Override
			public void onPinchStart(int x, int y) {
			}

			@Override
			public void onPinchComplete(int x, int y) {
			}

			@Override
			public void onPinch(int x, int y) {
			}

			@Override
			public void onFlingComplete(int arg0, int arg1) {
			}

			@Override
			public void onFling(int x, int y, int arg2, int arg3) {
			}

			@Override
			public void onFingerUp(int x, int y) {
			}

			@Override
			public void onFingerDown(int x, int y) {
			}

			@Override
			public void onDrag(int x, int y) {
			}

			@Override
			public void onDoubleTap(int arg0, int arg1) {
			}

			@Override
			public void onDetailLevelChanged() {
			}
		});
		tileview.addZoomPanListener(new ZoomPanLayout.ZoomPanListener() {

			@Override
			public void onZoomStart(double scale) {
			}

			@Override
			public void onZoomPanEvent() {
			}

			@Override
			public void onZoomComplete(double scale) {
			}

			@Override
			public void onScrollChanged(int arg0, int arg1) {
			}

			@Override
			public void onScaleChanged(double arg0) {

				// Only road markers follow the scale; event markers keep the visibility the
				// gallery gave them.
				if (arg0 > 1.5) {
					for (ImageView imageView : markers) {
						imageView.setVisibility(View.VISIBLE);
					}
				} else {
					for (ImageView imageView : markers) {
						imageView.setVisibility(View.GONE);
					}

				}
			}
		});
		tileview.addMarkerEventListener(new MarkerEventListener() {
			@Override
			public void onMarkerTap(View view, int x, int y) {
				markerClick(view);
			}
		});

		rlsimplepic.addView(tileview);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Gets the pixel size by encoding the bitmap to PNG and decoding only its header:
	 * inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
	 */
	public static int[] getBitmapWH(Bitmap bitmap) {
		byte[] datas = Bitmap2Bytes(bitmap);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
		int[] wh = new int[2];
		wh[0] = options.outWidth;
		wh[1] = options.outHeight;
		return wh;
	}

	/**
	 * Requested stack size, in bytes, for the render thread.
	 */
	long times = 200000;

	Runnable rendermaps = new Runnable() {
		@Override
		public void run() {
			synchronized (threadLock) {
				// Below SDK level 11 nothing is rendered and no message is posted.
				if (Build.VERSION.SDK_INT >= 11) {
					Bitmap bitmap = clientLoadSimplePic(mapid, colors);
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ALL_BITMAPS;
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * Reloads the stored base map, copies its pixels, flood-fills around each colour point with
	 * that point's colour, and wraps the result in a new bitmap. Starting from a fresh copy means
	 * colours from earlier renders never carry over. Returns null on failure: an OutOfMemoryError
	 * also posts OUT_OF_MEMORY to handler, while other exceptions, such as a colour code
	 * Color.parseColor rejects, are only logged.
	 */
	private Bitmap clientLoadSimplePic(String mapid,
			List<PubTrafficColorMDL> colorMaps) {
		Bitmap result = null;

		try {
			Bitmap bitmap = loadOneMapFromDB(mapid);
			int[] wh = getBitmapWH(bitmap);
			System.gc();
			// boundfill and isbound use the shared w as row stride and h as height; h is not reset
			// here and comes from addPicToView for the same stored map.
			w = wh[0];
			int height = wh[1];
			int len = w * height;
			pixels = new int[len];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, height);
			System.gc();
			// Points are filled in list order. A painted region no longer matches the fillable
			// green, so a later point inside it finds nothing to fill and the first colour stays,
			// unless that colour itself falls in the green range.
			for (PubTrafficColorMDL item : colorMaps) {
				colorval = Color.parseColor(item.getTrafficcolorcode()
						.toString());
				boundfill(StringUtils.Convert2Int(item.getX()),
						StringUtils.Convert2Int(item.getY()));
			}
			result = Bitmap.createBitmap(pixels, 0, w, w, height,
					Bitmap.Config.ARGB_8888);
			// Released at once so the full-size buffer does not outlive the render.
			pixels = null;
			System.gc();
		} catch (OutOfMemoryError e) {
			handler.sendEmptyMessage(OUT_OF_MEMORY);

		} catch (Exception e) {
			Log.i("Exception", e.toString());
		}
		return result;
	}

	/**
	 * Recursive four-way fill that repaints neighbours whose colour is exactly RGB (20, 255, 0)
	 * with colorval; leaving the array or recursing too deep ends the branch through the caught
	 * exception or error.
	 */
	private void setColor(int x, int y) {
		try {
			if (Color.red(pixels[(y - 1) * w + x]) == 20
					&& Color.green(pixels[(y - 1) * w + x]) == 255
					&& Color.blue(pixels[(y - 1) * w + x]) == 0) {
				pixels[(y - 1) * w + x] = colorval;
				setColor(x, y - 1);
			}
			if (Color.red(pixels[(y + 1) * w + x]) == 20
					&& Color.green(pixels[(y + 1) * w + x]) == 255
					&& Color.blue(pixels[(y + 1) * w + x]) == 0) {
				pixels[(y + 1) * w + x] = colorval;
				setColor(x, y + 1);
			}
			if (Color.red(pixels[y * w + x - 1]) == 20
					&& Color.green(pixels[y * w + x - 1]) == 255
					&& Color.blue(pixels[y * w + x - 1]) == 0) {
				pixels[y * w + x - 1] = colorval;
				setColor(x - 1, y);
			}
			if (Color.red(pixels[y * w + x + 1]) == 20
					&& Color.green(pixels[y * w + x + 1]) == 255
					&& Color.blue(pixels[y * w + x + 1]) == 0) {
				pixels[y * w + x + 1] = colorval;
				setColor(x + 1, y);
			}
		} catch (StackOverflowError e2) {
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Frontier buffers for boundfill: g_array1 holds the pixels painted in the last pass and
	 * g_array2 collects the next pass; each row is an (x, y) pair.
	 */
	int[][] g_array1;
	int[][] g_array2;

	/**
	 * Capacity of the frontier buffers, and the limit on pixels boundfill processes for one point.
	 */
	int size1 = 15000;
	int size2 = 2;

	int counts = 0;

	/**
	 * Breadth-first fill: each pass paints every non-boundary four-way neighbour of the current
	 * frontier with colorval and makes those neighbours the next frontier. A pixel is painted as
	 * soon as it is queued, which turns it into a boundary, so it is not queued again. The seed
	 * itself is not painted. Returns true when a pass finds nothing new, and false once the summed
	 * frontier sizes exceed size1 - 1.
	 */
	private boolean boundfill(int x, int y) {
		int boundpoint1 = 1;
		int boundpoint2 = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int itemp = 0;
		int count = 0;
		g_array1[0][0] = x;
		g_array1[0][1] = y;
		while (boundpoint1 > 0 && boundpoint1 < size1) {
			// Running total of frontier pixels, e.g. a seed with two fillable neighbours counts 1
			// in the first pass and 3 in the second.
			count = count + boundpoint1;
			boundpoint2 = 0;
			for (k = 0; k < boundpoint1; k++) {
				i = g_array1[k][0];
				j = g_array1[k][1];
				// isbound rejects out-of-image neighbours first, so the indices itemp ± 1 and
				// itemp ± w used below stay inside pixels.
				itemp = j * w + i;
				if (!isbound(i - 1, j)) {
					pixels[itemp - 1] = colorval;
					g_array2[boundpoint2][0] = i - 1;
					g_array2[boundpoint2][1] = j;
					boundpoint2++;
				}
				if (!isbound(i, j - 1)) {
					pixels[itemp - w] = colorval;
					g_array2[boundpoint2][0] = i;
					g_array2[boundpoint2][1] = j - 1;
					boundpoint2++;
				}
				if (!isbound(i + 1, j)) {
					pixels[itemp + 1] = colorval;
					g_array2[boundpoint2][0] = i + 1;
					g_array2[boundpoint2][1] = j;
					boundpoint2++;
				}
				if (!isbound(i, j + 1)) {
					pixels[itemp + w] = colorval;
					g_array2[boundpoint2][0] = i;
					g_array2[boundpoint2][1] = j + 1;
					boundpoint2++;
				}
			}
			// The next frontier is copied back into g_array1, so the two buffers swap roles
			// without allocating.
			boundpoint1 = boundpoint2;
			for (k = 0; k < boundpoint1; k++) {
				g_array1[k][0] = g_array2[k][0];
				g_array1[k][1] = g_array2[k][1];
			}
			if (count > size1 - 1)
				return false;

		}
		return true;
	}

	/**
	 * A pixel is fillable only if red is 12 to 20, green is at least 180 and blue is exactly 0, so
	 * (20, 255, 0) is fillable while (0, 0, 0) and (20, 255, 1) are boundaries; alpha is ignored.
	 */
	private boolean isbound(int x, int y) {
		boolean bl = false;
		// points outside the image always count as a boundary
		if (x < 0 || y < 0 || x >= w || y >= h) {
			return true;
		}
		int itemp = y * w + x;

		int R, G, B;
		R = Color.red(pixels[itemp]);
		G = Color.green(pixels[itemp]);
		B = Color.blue(pixels[itemp]);
		if (R > 20 || R < 12 || G > 255
				|| G < 180 || B != 0) {
			bl = true;
		}
		return bl;
	}

	/**
	 * Returns the decoded stored image for mapid, downloading and storing it through
	 * loadImageFromWS when no bytes are stored; returns null if there are still none or decoding
	 * fails. The download is stored under its file name 'simplemaps', so the second lookup finds
	 * it only when mapid has that value. The download is synchronous network work, so callers run
	 * this off the main thread.
	 */
	private Bitmap loadOneMapFromDB(String mapid) {
		byte[] data = null;
		Bitmap bitmap = null;
		boolean bl = false;
		LoadPageSettingDAL imgdal = null;
		LoadPageSettingMDL loadpagesetmdl = null;
		if (!bl) {
			imgdal = new LoadPageSettingDAL(this);
			loadpagesetmdl = imgdal.selectByMapid(mapid);
			if (loadpagesetmdl != null) {
				data = loadpagesetmdl.getImgStream();
			}
			if (data == null || data.length < 1) {
				loadImageFromWS();
				loadpagesetmdl = new LoadPageSettingDAL(this)
						.selectByMapid(mapid);
				if (loadpagesetmdl != null) {
					data = loadpagesetmdl.getImgStream();
				}
			}
			if (data != null && data.length > 0) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			data = null;
			System.gc();
		}
		return bitmap;
	}

	/**
	 * Fetches the server's file version list, takes the first entry named 'simplemaps', downloads
	 * the image at the URL held in its remark, stores the bytes with name and URL, and records the
	 * entry's version number in the app config. Stops at that entry even when its URL is empty;
	 * any failure, including a missing list, is only printed.
	 */
	private void loadImageFromWS() {
		try {
			String result = mHttpUtils.sendSync(HttpRequest.HttpMethod.POST,
					Constant.IP_FORMAL + SysWS.getFileVer,
					SysWS.getFileVerParams()).readString();
			JSONObject versionInfo = new JSONObject(result);
			List<FileVersionMDL> version = JsonTransfer.fromJson(versionInfo,
					new TypeToken<List<FileVersionMDL>>() {
					}.getType());
			FileVersionMDL item = null;
			Iterator<FileVersionMDL> iterator = version.iterator();
			while (iterator.hasNext()) {
				item = iterator.next();
				if (item.getFilename().equals("simplemaps")) {
					String url = item.getRemark();
					if (!TextUtils.isEmpty(url)) {
						ResponseStream stream = mHttpUtils.sendSync(HttpRequest.HttpMethod.GET,
								url);
						byte[] imgdata = StreamUtil
								.getByteArrayOutputStream(stream);
						if (imgdata != null && imgdata.length > 0) {
							LoadPageSettingMDL pageSetting = new LoadPageSettingMDL();
							pageSetting.setImgStream(imgdata);
							pageSetting.setMapid(item.getFilename());
							pageSetting.setName(item.getName());
							pageSetting.setUrl(item.getRemark());
							LoadPageSettingDAL pageDAL = new LoadPageSettingDAL(
									SimplePicActivity.this);
							pageDAL.insertItem(pageSetting);
							AppConfigDAL config = new AppConfigDAL(
									SimplePicActivity.this);
							config.updateVersion(item.getVerno(),
									GlobalData.SQL_Simplemaps);
						}
					}
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private class loadEventCountTask extends
			AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result != null) {
				try {
					// Event1, Event2 and Event3 under data fill the three header counts in that
					// order; a parsing error leaves them unchanged.
					JSONObject obj = JsonUtil.GetJsonObject(
							result, "data");
					String eventCount = JsonUtil.GetString(obj, "Event1");
					String conCount = JsonUtil.GetString(obj, "Event2");
					String reportCount = JsonUtil.GetString(obj, "Event3");
					event1.setText(eventCount);
					event2.setText(conCount);
					event3.setText(reportCount);
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				String obj = mHttpUtils.sendSync(
						HttpRequest.HttpMethod.POST,
						Constant.IP_FORMAL
								+ TrafficWS.getSimpleMapTrafficNum,
						TrafficWS.getSimpleMapTrafficNumParams()).readString();
				result = new JSONObject(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-OK status turns the result into null, so onPostExecute leaves the counts
			// unchanged.
			if (!JsonUtil.GetJsonStatu(result)) {
				result = null;
			}
			return result;

		}
	}

	@Override
	public void finish() {
		super.finish();
		// System.gc only hints that the VM should collect, here after the map bitmaps are no
		// longer needed.
		System.gc();
	}

}
