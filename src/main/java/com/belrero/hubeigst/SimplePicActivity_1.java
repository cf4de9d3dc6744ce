/*
 * Shows a road-condition map picture in a zoomable TileView and paints its roads with live traffic
 * colors. LoadPicTask reads the base picture from the local database, downloading it through the
 * web service if it is absent, and builds the TileView. It then starts loadSimpleMapTask, which
 * fetches the color points. On success a background thread runs clientLoadSimplePic, which
 * flood-fills each point's road region in a pixel copy, and the handler swaps in the painted
 * bitmap and rebuilds the road and event markers. A tap looks up event ids near the tap point and
 * shows their details as ViewPager pages, keeping the matching event marker visible. The fill
 * methods share pixel state: pixels, w, h, colorval and the two frontier arrays.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qozix.layouts.ZoomPanLayout.ZoomPanListener;
import com.qozix.tileview.TileView;
import com.qozix.tileview.TileView.TileViewEventListener;
import com.qozix.tileview.markers.MarkerEventListener;
import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.model.FileVersionMDL;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.hubeigst.model.PubTrafficColorMDL;
import com.belrero.hubeigst.model.SimpleMapRoadOldMDL;
import com.belrero.hubeigst.sql.AppConfigDAL;
import com.belrero.hubeigst.sql.LoadPageSettingDAL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.sql.SimpleMapRoadOldDAL;
import com.belrero.hubeigst.util.StreamUtil;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 路况简图
 */
@SuppressLint("HandlerLeak")
public class SimplePicActivity_1 extends BaseActivity {
	/**
	 * Message codes the render thread sends to handler; only their values matter, and they must
	 * differ from each other.
	 */
	private static final int OUT_OF_MEMORY = 102;
	private static final int RENDER_TASK_FINISHED = 98;
	private static final int LOAD_ALL_BITMAPS = 99;
	private Button btnRefresh;
	private TextView event1;
	private TextView event2;
	private TextView event3;
	/**
	 * Lock held for a whole render run, so render threads started by repeated refreshes paint the
	 * shared pixels and frontier arrays one after another rather than together.
	 */
	private Object threadLock = new Object();
	TileView tileview;
	RelativeLayout rlsimplepic;
	List<PubTrafficColorMDL> colors = null;
	private ArrayList<ImageView> markers = new ArrayList<ImageView>();
	/**
	 * Picture width and height in pixels. addPicToView sets both, and clientLoadSimplePic sets w
	 * again. h keeps the value from addPicToView, so the picture must be shown before painting
	 * starts.
	 */
	private int w, h;
	private loadSimpleMapTask simpleMapTask = null;
	private List<SimpleMapRoadOldMDL> simpleMapRoadOldMDLs = null;
	/**
	 * Two frontier buffers for boundfill, each with size1 rows of an (x, y) pair. The current
	 * layer is read from g_array1 while the next layer is written to g_array2, then copied back.
	 */
	int[][] g_array1;
	int[][] g_array2;
	/**
	 * Fill color of the color point being painted; clientLoadSimplePic sets it before each
	 * boundfill call.
	 */
	private int colorval;
	/**
	 * Row-major ARGB copy of the picture being painted, where the pixel at (x, y) sits at index w
	 * * y + x. It is set to null once the painted bitmap is built.
	 */
	private int[] pixels;
	String eventCount = "0";
	String ConCount = "0";
	String Report = "0";
	List<HashMap<String, String>> eventRoadIds = new ArrayList<HashMap<String, String>>();
	String mapid = MainActivity.simplemapid;
	/**
	 * size1 caps both a single frontier layer and the running total of frontier points in one
	 * boundfill call; size2 holds the two coordinates of a point.
	 */
	int size1 = 15000;
	int size2 = 2;
	ViewPager pager;
	PagerAdapter adapter;
	List<View> eventViews = new ArrayList<View>();
	List<String> eventids = new ArrayList<String>();
	/**
	 * One marker per event id, tagged with that id; only the one matching the shown page or the
	 * last tap is made visible.
	 */
	private ArrayList<ImageView> eventMarkers = new ArrayList<ImageView>();
	RelativeLayout relativeLayout1;
	/**
	 * Id of the event nearest to the last tap, set by caldis; it stays empty when nothing was in
	 * range.
	 */
	String selectId = "";
	/**
	 * Events behind the current pager pages, reused when a tap hits an event that is already
	 * loaded.
	 */
	List<EventMDL> lastEvents = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == OUT_OF_MEMORY) {
				if (views != null) {
					for (int i = 0; i < views.size(); i++) {
						TileView view = (TileView) views.get(i);
						int pix[] = new int[1];
						// A 1x1 bitmap replaces each view's sample bitmap so the large ones can be
						// collected.
						Bitmap bmp = Bitmap.createBitmap(pix, 0, 1, 1, 1, Config.ARGB_8888);
						view.setSampleManagerBitmap(bmp);
						view.sampleManagerUpdate();
					}
				}
				System.gc();
			} else if (msg.what == LOAD_ALL_BITMAPS) {
				DialogHelper.endLoading();
				Bitmap newBm = (Bitmap) msg.obj;
				addHighwayMarker(newBm);
				setMarker();
			} else if (msg.what == RENDER_TASK_FINISHED) {
				int whichMap = (Integer) msg.obj;
				renderOnScreen(whichMap);
				DialogHelper.endLoading();
			}
		};
	};
	/**
	 * Stack size in bytes requested for the render thread; the VM may ignore it on some platforms.
	 */
	long times = 200000;
	Runnable rendermaps = new Runnable() {
		public void run() {
			synchronized (threadLock) {
				// On API levels below 11 nothing is painted and no message is sent.
				if (Build.VERSION.SDK_INT >= 11) {
					Bitmap newBm = clientLoadSimplePic(mapid, colors);
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ALL_BITMAPS;
					msg.obj = newBm;
					handler.sendMessage(msg);
				}
			}
		}
	};
	private List<View> views;
	int counts = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_simplepic_1);
		setTitle("路况简图");
		// Views and the road list must be set up before loadData starts the tasks whose callbacks
		// write into them.
		initEventCount();
		initSimpleMap();
		initHighway();
		initSelectEvent();
		loadData();
	}

	private void loadData() {
		// The picture load and the event count request run in parallel. Colors are fetched only
		// after the picture has been shown, as LoadPicTask chains that request.
		new LoadPicTask().execute();
		new loadEventCountTask().execute("");
	}

	/**
	 * －－事件统计
	 */
	private void initEventCount() {
		getIntent().getStringExtra("Event1");
		event1 = (TextView) findViewById(R.id.textview_event1);
		event2 = (TextView) findViewById(R.id.textview_event2);
		event3 = (TextView) findViewById(R.id.textview_event3);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

	}

	/**
	 * ---分流图按钮
	 */
	private void initFenLiu() {
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setText("分流图");
		getRightButton().setBackgroundResource(0);
		getRightButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initSimpleMap() {
		rlsimplepic = (RelativeLayout) findViewById(R.id.rlsimplepic);
		g_array1 = new int[size1][size2];
		g_array2 = new int[size1][size2];
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showLoading(SimplePicActivity_1.this, "加载数据");
				// A running color request is cancelled before a new one starts, so only the latest
				// loadSimpleMapTask is tracked. The loading dialog is closed by the handler or by
				// a failed request.
				if (simpleMapTask != null && simpleMapTask.getStatus() != AsyncTask.Status.FINISHED) {
					simpleMapTask.cancel(true);
				}
				simpleMapTask = new loadSimpleMapTask();
				simpleMapTask.execute();
			}
		});
	}

	private void initHighway() {
		// Loaded synchronously on the main thread. addHighwayMarker walks this list, so it must be
		// filled before the first painted bitmap arrives.
		simpleMapRoadOldMDLs = new SimpleMapRoadOldDAL(this).selectAll();
	}

	/**
	 * 初始化选择事件弹出层
	 */
	private void initSelectEvent() {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Pages and eventids share indices, so the page position picks the event whose
				// marker alone stays visible.
				String eventid = eventids.get(arg0);
				for (ImageView marker : eventMarkers) {
					if (eventid.equalsIgnoreCase(marker.getTag().toString())) {
						marker.setVisibility(View.VISIBLE);
					} else {
						marker.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 显示当前屏幕
	 */
	private void renderOnScreen(int whichTask) {
		TileView view = (TileView) views.get(whichTask);
		view.sampleManagerUpdate();
	}

	/**
	 * 设置点击选中的事件
	 * 
	 * @param events
	 */
	private void setSelectEvent(final List<EventMDL> events) {
		// Rebuilds every page from events. eventViews and eventids are refilled in the same order,
		// so index i of each refers to events.get(i).
		lastEvents = events;
		eventViews.clear();
		eventids.clear();
		int selectIndex = 0;
		for (int i = 0; i < events.size(); i++) {
			final EventMDL item = events.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.view_item_simplemap_1, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			final ImageView ivLeft = (ImageView) view.findViewById(R.id.ivLeft);
			final ImageView ivRight = (ImageView) view.findViewById(R.id.ivRight);
			final int index = i;
			final int max = events.size();
			ivLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (index > 0) {
						pager.setCurrentItem(index - 1);
					}
				}
			});
			ivRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (index < max) {
						pager.setCurrentItem(index + 1);
					}
				}
			});
			TextView tvstatus = (TextView) view.findViewById(R.id.tvstatus);
			TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
			TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
			TextView tvDetail = (TextView) view.findViewById(R.id.tvDetail);
			TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
			tvstatus.setText(item.getEventcausename());
			tvContent.setText(item.getRemark());
			final String eventid = item.getEventId();
			String roadoldid = item.getRoadOldId() + "";
			String eventtype = item.getEventtype();
			if (!TextUtils.isEmpty(item.getPicurl())) {
				CurrApplication.getInstance().imgHelper.display(ivIcon, item.getPicurl());
			}
			// Only the traffic-event type gets the red accident label; every other type gets the
			// yellow construction label.
			if (eventtype.equalsIgnoreCase(EventTypeEnum.交通事件.getCode())) {
				tvstatus.setBackgroundResource(R.drawable.bg_roundretangle_red_shape);
				tvstatus.setText("事故");
			} else {
				tvstatus.setBackgroundResource(R.drawable.bg_roundretangle_yellow_shape);
				tvstatus.setText("施工");
			}
			// Each event's marker gets the icon for its type. Across all markers only the one
			// tagged with selectId is made visible.
			for (int n = 0; n < eventMarkers.size(); n++) {
				String id = eventMarkers.get(n).getTag().toString();
				if (id.equalsIgnoreCase(item.getEventId())) {
					if (eventtype.equalsIgnoreCase(EventTypeEnum.交通事件.getCode())) {
						eventMarkers.get(n).setImageResource(R.drawable.ic_simplemap_event);
					} else {
						eventMarkers.get(n).setImageResource(R.drawable.ic_simplemap_construct);
					}
				}
				if (id.equalsIgnoreCase(selectId)) {
					eventMarkers.get(n).setVisibility(View.VISIBLE);
				} else {
					eventMarkers.get(n).setVisibility(View.GONE);
				}
			}
			// Road short name comes from the local road table by the event's road id.
			tvRoadName.setText(new RoadOldDAL(SimplePicActivity_1.this).selectByRoadOldid(roadoldid).getShortname());
			tvDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			tvMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			eventids.add(eventid);
			eventViews.add(view);
		}
		// selectIndex ends at the page of the tapped nearest event, or stays 0 when selectId is
		// not among the ids.
		for (int i = 0; i < eventids.size(); i++) {
			if (selectId.equalsIgnoreCase(eventids.get(i))) {
				selectIndex = i;
				break;
			}
		}
		try {
			// The adapter receives a separate list, so clearing eventViews on the next rebuild
			// does not empty the list the adapter holds.
			List<View> views = new ArrayList<>();
			views.addAll(eventViews);
			adapter = new BasePageAdapter(SimplePicActivity_1.this, views);
			pager.setAdapter(adapter);
		} catch (Exception e) {
		}
		// The pager is shown only when at least one page exists.
		if (eventViews.size() > 0) {
			if (selectIndex >= eventViews.size() || selectIndex < 0) {
				selectIndex = 0;
			}
			pager.setVisibility(View.VISIBLE);
			pager.setCurrentItem(selectIndex);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param x
	 * @param y
	 */
	private void eventClick(int x, int y) {
		// Tap coordinates are divided by the scale to get picture pixel coordinates, the space the
		// color points use. For example, a tap at (300, 150) at scale 1.5 maps to (200, 100).
		int i = (int) (x / tileview.getScale());
		int i1 = (int) (y / tileview.getScale());
		for (ImageView marker : eventMarkers) {
			marker.setVisibility(View.GONE);
		}
		// selectId is cleared before caldis so that it holds only the result of this tap.
		selectId = "";
		String eventid = caldis(i, i1);
		// When the nearest event is already one of the loaded pages, the pager is rebuilt from
		// lastEvents with no request and lands on that page.
		if (eventids.contains(selectId)) {
			if (lastEvents != null && lastEvents.size() > 0) {
				setSelectEvent(lastEvents);
			}
		} else {
			if (!TextUtils.isEmpty(eventid)) {
				lastEvents = null;
				// Drops the trailing comma that caldis appends after each id, so "12,15," becomes
				// "12,15".
				eventid = eventid.substring(0, eventid.length() - 1);
				new loadSelectEventTask().execute(eventid);
			} else {
				// A tap with no color point in range hides the event pager.
				pager.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Collects, as a comma-terminated string, the ids (the text before each "/") of every color
	 * point closer than 100 picture pixels to (x, y), and sets selectId to an id of the nearest
	 * point. For a tap at (100, 100), a point at (130, 140) is at distance 50 and is included,
	 * while a point at (160, 180) is at exactly 100 and is left out. Because of the strict
	 * comparison, the first id met at the smallest distance wins.
	 */
	private String caldis(int x, int y) {
		String eventids = "";
		int dissize = 100;
		double mindis = 10000000;
		if (colors != null && colors.size() > 0) {
			for (PubTrafficColorMDL item : colors) {
				// Coordinates are stored as strings; a non-numeric one makes Integer.parseInt
				// throw NumberFormatException out of this method.
				int m = Integer.parseInt(item.getX());
				int n = Integer.parseInt(item.getY());
				if (Math.sqrt(Math.abs(x - m) * Math.abs(x - m) + Math.abs(y - n)
						* Math.abs(y - n)) < dissize) {
					String[] ids = item.getEventids().split(",");
					for (int i = 0; i < ids.length; i++) {
						String[] strs = ids[i].split("/");
						eventids += strs[0] + ",";
						double curDis = Math.sqrt(Math.abs(x - m) * Math.abs(x - m) + Math.abs(y - n)
								* Math.abs(y - n));
						if (mindis > curDis) {
							selectId = strs[0];
							mindis = curDis;
						}
					}

				}
			}
		}
		return eventids;
	}

	/**
	 * 设置标记
	 */
	private void setMarker() {
		// Captures the event on screen before the markers are rebuilt, so its new marker is shown
		// again; the value is empty when the pager is hidden.
		String shownId = pager.getVisibility() == View.VISIBLE && pager.getCurrentItem() < eventids.size()
				? eventids.get(pager.getCurrentItem()) : "";
		List<String> mlist = new ArrayList<String>();
		for (ImageView old : eventMarkers) {
			tileview.removeMarker(old);
		}
		eventMarkers.clear();
		// Adds one marker per distinct event id, taken as the text before the first "/" of the
		// point's id list, and places it at the point's coordinates.
		for (PubTrafficColorMDL item : colors) {
			int m = Integer.parseInt(item.getX());
			int n = Integer.parseInt(item.getY());
			if (!TextUtils.isEmpty(item.getEventids())) {

				String eventid = item.getEventids().split("/")[0];
				if (!mlist.contains(eventid)) {
					mlist.add(eventid);
					ImageView marker = new ImageView(this);
					marker.setTag(eventid);
					marker.setVisibility(eventid.equalsIgnoreCase(shownId) ? View.VISIBLE : View.GONE);
					if (tileview != null) {
						eventMarkers.add(marker);
						tileview.addMarker(marker, m, n, -0.5f, -1.0f);
					}
				}
			}
		}
		tileview.sampleManagerUpdate();
	}

	private void markerClick(View view) {
		new RoadOldDAL(SimplePicActivity_1.this).selectByRoadOldid((String) view.getTag());
	}

	private void addHighwayMarker(Bitmap newBm) {
		// A null bitmap, meaning painting failed, keeps the unpainted picture, but road markers
		// are still rebuilt. The old markers are removed first so repeated refreshes do not stack
		// them.
		if (newBm != null) {
			tileview.setSampleManagerBitmap(newBm);
		}
		for (ImageView old : markers) {
			tileview.removeMarker(old);
		}
		markers.clear();
		for (int j = 0; j < simpleMapRoadOldMDLs.size(); j++) {
			ImageView marker = new ImageView(SimplePicActivity_1.this);
			marker.setImageResource(R.drawable.ic_simplemap_road);
			// Shown only while the zoom scale is past 1.5. The tag is the road id that markerClick
			// looks up.
			marker.setVisibility(tileview.getScale() > 1.5 ? View.VISIBLE : View.GONE);
			marker.setTag(simpleMapRoadOldMDLs.get(j).getRoadoldid());
			markers.add(marker);
			// Road x and y are strings parsed with Integer.valueOf; a non-numeric value throws
			// here.
			tileview.addMarker(
					marker,
					Integer.valueOf(simpleMapRoadOldMDLs.get(j).getX()),
					Integer.valueOf(simpleMapRoadOldMDLs.get(j).getY()), -0.5f,
					-1.0f);
		}
		tileview.sampleManagerUpdate();
	}

	private void addPicToView(final Bitmap result) {
		// Replaces any earlier TileView, so markers and listeners from a previous picture are
		// dropped with it.
		rlsimplepic.removeAllViews();
		tileview = new TileView(this);
		tileview.setSampleManagerBitmap(result);
		int[] wh = getBitmapWH(result);
		w = wh[0];
		h = wh[1];
		tileview.setSize(wh[0], wh[1]);
		tileview.addDetailLevel(1.0f, "", "");
		// The view starts a third of the way across and an eighth of the way down; for a 3000 x
		// 2400 picture that is (1000, 300).
		tileview.moveTo(wh[0] * 1 / 3, wh[1] / 8);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float dpi = metrics.density;
		// Screens with density above 2 start at scale 1.4 and others at 1.0. Road markers appear
		// only above 1.5, so they start hidden in both cases.
		if (dpi > 2) {
			tileview.setScale(1.4);
		} else {
			tileview.setScale(1.0);
		}
		tileview.addTileViewEventListener(new TileViewEventListener() {
			public void onFingerDown(int x, int y) {
			}

			public void onFingerUp(int x, int y) {
			}

			public void onDrag(int x, int y) {
			}

			public void onFling(int x, int y, int velocityX, int velocityY) {
			}

			public void onScaleChanged(double scale) {

			}

			public void onTap(int x, int y) {
				// Taps drive event selection; the other gestures are ignored.
				eventClick(x, y);
			}

			public void onDoubleTap(int x, int y) {
			}

			@Override
			public void onZoomStart(double scale) {
			}

			@Override
			public void onZoomComplete(double scale) {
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
			public void onRenderStart() {
			}

			@Override
			public void onRenderComplete() {
			}

			public void onScrollChanged(int x, int y) {
			}

			public void onFlingComplete(int x, int y) {
			}

			public void onDetailLevelChanged() {
			}
		});
		tileview.addZoomPanListener(new ZoomPanListener() {
			public void onZoomComplete(double scale) {
			}

			public void onZoomStart(double scale) {
			}

			public void onScrollChanged(int x, int y) {
			}

			public void onScaleChanged(double scale) {
				// All road markers are shown above scale 1.5 and all are hidden at or below it,
				// the same rule applied when they are created.
				if (scale > 1.5) {
					for (ImageView view : markers) {
						view.setVisibility(View.VISIBLE);
					}
				} else {
					for (ImageView view : markers) {
						view.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onZoomPanEvent() {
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
		// Encodes as lossless PNG; the quality argument has no effect for PNG.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static int[] getBitmapWH(Bitmap bitmap) {
		// Finds the size by encoding to PNG and decoding only the bounds, so the decode allocates
		// no pixel buffer. outWidth and outHeight are -1 if decoding fails.
		byte[] datas = Bitmap2Bytes(bitmap);
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
		int[] wh = new int[] { options.outWidth, options.outHeight };
		return wh;
	}

	private Bitmap clientLoadSimplePic(String mapid, List<PubTrafficColorMDL> colorMaps) {
		Bitmap bitmap = null;
		try {
			// Reloads the base picture from storage, so every run paints a fresh uncolored copy
			// and colors from an earlier refresh do not linger. The result is the painted bitmap,
			// or null after any error; on OutOfMemoryError the method also posts OUT_OF_MEMORY.
			bitmap = loadOneMapFromDB(mapid);
			int[] wh = getBitmapWH(bitmap);
			System.gc();
			int width = wh[0];
			w = width;
			int height = wh[1];
			pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			System.gc();
			for (PubTrafficColorMDL item : colorMaps) {
				// Color.parseColor takes forms such as "#RRGGBB". An unparseable code throws,
				// which skips all remaining points and returns null.
				colorval = Color.parseColor(item.getTrafficcolorcode().toString());
				boundfill(StringUtils.Convert2Int(item.getX()), StringUtils.Convert2Int(item.getY()));
			}

			Bitmap bitmap2 = null;
			bitmap2 = Bitmap.createBitmap(pixels, 0, width, width, height, Config.ARGB_8888);
			pixels = null;
			System.gc();
			return bitmap2;
		} catch (OutOfMemoryError e) {
			handler.sendEmptyMessage(OUT_OF_MEMORY);
		} catch (Exception e) {
			Log.i("Exception", e.toString());
		}
		return null;
	}

	private void setColor(int x, int y) {
		try {
			if (Color.red(pixels[(y - 1) * w + x]) == 20 && Color.green(pixels[(y - 1) * w + x]) == 255
					&& Color.blue(pixels[(y - 1) * w + x]) == 0) {
				pixels[(y - 1) * w + x] = colorval;
				setColor(x, y - 1);
			}
			if (Color.red(pixels[(y + 1) * w + x]) == 20 && Color.green(pixels[(y + 1) * w + x]) == 255
					&& Color.blue(pixels[(y + 1) * w + x]) == 0) {
				pixels[(y + 1) * w + x] = colorval;
				setColor(x, y + 1);
			}
			if (Color.red(pixels[(w * y) + x - 1]) == 20 && Color.green(pixels[(w * y) + x - 1]) == 255
					&& Color.blue(pixels[(w * y) + x - 1]) == 0) {
				pixels[(w * y) + x - 1] = colorval;
				setColor(x - 1, y);
			}
			if (Color.red(pixels[(w * y) + x + 1]) == 20 && Color.green(pixels[(w * y) + x + 1]) == 255
					&& Color.blue(pixels[(w * y) + x + 1]) == 0) {
				pixels[(w * y) + x + 1] = colorval;
				setColor(x + 1, y);
			}
		} catch (StackOverflowError e) {

		} catch (Exception ee) {

		}
	}

	/**
	 * 从起点开始按层扩散，给相连的道路像素上色；超出 size1 个点时放弃并返回 false
	 */
	private boolean boundfill(int x, int y) {
		int boundpoint1 = 0;
		int boundpoint2 = 0;
		int itemp = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int count = 0;
		i = x;
		j = y;
		g_array1[0][0] = i;
		g_array1[0][1] = j;
		boundpoint1 = 1;
		// Works breadth-first in layers: each pass colors and collects every fillable 4-neighbor
		// of the current layer. A pixel is colored as soon as it is collected, so isbound rejects
		// it afterwards, provided colorval lies outside the fillable range. Example: a road
		// (5,10),(6,10),(7,10) filled from (6,10). The first layer colors (5,10) and (7,10). The
		// second recolors the start pixel through (5,10), since the start is never colored
		// directly, and (7,10) then finds it bound. The third layer finds nothing, and the method
		// returns true with count 4.
		while (true) {
			if ((boundpoint1 <= 0) || (boundpoint1 >= size1)) {
				break;
			}
			boundpoint2 = 0;
			// count adds up the layer sizes, so it is the number of points processed so far.
			count += boundpoint1;
			for (k = 0; k < boundpoint1; k++) {
				i = g_array1[k][0];
				j = g_array1[k][1];
				// Neighbor indexes are offsets from itemp: -1 left, +1 right, -w up, +w down.
				// isbound has already checked that each neighbor lies inside the picture.
				itemp = w * j + i;
				if (!isbound(i - 1, j)) // left point
				{
					pixels[itemp - 1] = colorval;
					g_array2[boundpoint2][0] = i - 1;
					g_array2[boundpoint2][1] = j;
					boundpoint2++;
				}
				if (!isbound(i, j - 1)) // upper point
				{
					pixels[itemp - w] = colorval;
					g_array2[boundpoint2][0] = i;
					g_array2[boundpoint2][1] = j - 1;
					boundpoint2++;
				}
				if (!isbound(i + 1, j)) // right point
				{
					pixels[itemp + 1] = colorval;
					g_array2[boundpoint2][0] = i + 1;
					g_array2[boundpoint2][1] = j;
					boundpoint2++;
				}
				if (!isbound(i, j + 1)) // under point
				{
					pixels[itemp + w] = colorval;
					g_array2[boundpoint2][0] = i;
					g_array2[boundpoint2][1] = j + 1;
					boundpoint2++;
				}
			}

			// The next layer becomes current, and an empty layer ends the loop with true.
			boundpoint1 = boundpoint2;
			for (k = 0; k < boundpoint1; k++) {
				g_array1[k][0] = g_array2[k][0];
				g_array1[k][1] = g_array2[k][1];
			}

			if (count > (size1 - 1)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 超出图片范围或不是待上色的道路颜色时视为边界
	 */
	private boolean isbound(int x, int y) {
		int R = 0;
		int G = 0;
		int B = 0;
		int itemp = 0;
		if (x < 0 || y < 0 || x >= w || y >= h) {
			return true;
		}

		itemp = w * y + x;
		R = Color.red(pixels[itemp]);
		G = Color.green(pixels[itemp]);
		B = Color.blue(pixels[itemp]);

		// Fillable means red 12–20, green 180–255 and blue 0. For example, (16, 200, 0) is filled,
		// while (21, 200, 0) or any pixel with blue 1 is a boundary. Alpha is not checked.
		if ((R <= 20 && R >= 12) && (G <= 255 && G >= 180) && B == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 从本地数据库取图片
	 * 
	 * @param mapid
	 * @return
	 */
	private Bitmap loadOneMapFromDB(String mapid) {
		Bitmap newBm = null;
		byte[] b = null;
		if (null == b) {
			b = null;
			// The local copy is read first. When it is missing or empty, the picture is downloaded
			// and stored, then read back. The method returns null when neither source gives bytes
			// or the bytes do not decode.
			LoadPageSettingMDL loadItem = new LoadPageSettingDAL(this).selectByMapid(mapid);
			if (loadItem != null) {
				b = loadItem.getImgStream();
			}
			if (null == b || b.length < 1) {
				// This is a blocking network call. Both callers, LoadPicTask and the render
				// thread, run off the main thread.
				loadImageFromWS();
				loadItem = new LoadPageSettingDAL(this).selectByMapid(mapid);
				if (loadItem != null) {
					b = loadItem.getImgStream();
				}
			}
			if (null != b && b.length > 0) {
				newBm = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			b = null;
			System.gc();
		}
		return newBm;
	}

	/**
	 * 网络获取图片
	 */
	private void loadImageFromWS() {
		try {
			// Asks for the file version list and takes the first entry named "simplemaps". It
			// downloads the picture from the URL held in that entry's remark, stores it under that
			// file name and records its version number. Exceptions are printed and not rethrown.
			String versionUrl = Constant.IP_FORMAL + SysWS.getFileVer;
			RequestParams params = SysWS.getFileVerParams();
			ResponseStream rs = mHttpUtils.sendSync(HttpMethod.POST, versionUrl, params);
			String versionresult = rs.readString();
			JSONObject versionJson = new JSONObject(versionresult);
			List<FileVersionMDL> fileversions = JsonTransfer.fromJson(versionJson,
					new TypeToken<List<FileVersionMDL>>() {
					}.getType());
			for (FileVersionMDL item : fileversions) {
				if (item.getFilename().equals("simplemaps")) {
					String url = item.getRemark();
					if (!TextUtils.isEmpty(url)) {
						ResponseStream imgrs = mHttpUtils.sendSync(HttpMethod.GET, url);
						byte[] imgdata = StreamUtil.getByteArrayOutputStream(imgrs);
						if (null != imgdata && imgdata.length > 0) {
							LoadPageSettingMDL model = new LoadPageSettingMDL();
							model.setImgStream(imgdata);
							model.setMapid(item.getFilename());
							model.setName(item.getName());
							model.setUrl(item.getRemark());
							LoadPageSettingDAL indexdal = new LoadPageSettingDAL(this);
							indexdal.insertItem(model);
							AppConfigDAL configDAL = new AppConfigDAL(this);
							configDAL.updateVersion(item.getVerno(), GlobalData.SQL_Simplemaps);
						}
					}
					// The loop stops at the first "simplemaps" entry even when its URL is empty.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	/**
	 * 获取事件数量
	 */
	private class loadEventCountTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result, from a network error or a failed status, leaves the three counters as
			// they were.
			if (null != result) {
				try {
					JSONObject obj = JsonUtil.GetJsonObject(result, "data");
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
				String eventUrl = Constant.IP_FORMAL + TrafficWS.getSimpleMapTrafficNum;
				RequestParams params1 = TrafficWS.getSimpleMapTrafficNumParams();
				String jsonStr = mHttpUtils.sendSync(HttpMethod.POST, eventUrl, params1).readString();
				result = new JSONObject(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A response whose status check fails becomes null, so onPostExecute treats it as no
			// data.
			if (!JsonUtil.GetJsonStatu(result)) {
				result = null;
			}
			return result;
		}

	}

	/**
	 * 获取选中的事件信息
	 */
	class loadSelectEventTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			// params[0] is the comma-separated id list built by caldis.
			String eventids = params[0];
			JSONObject result = null;
			try {
				String colorUrl = Constant.IP_FORMAL + TrafficWS.getSimpleMapTrafficInfo;
				RequestParams params1 = TrafficWS.getSimpleMapTrafficInfoParams(eventids);
				String jsonstr = mHttpUtils.sendSync(HttpMethod.POST, colorUrl, params1).readString();
				result = new JSONObject(jsonstr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			// Pages are replaced only when the response holds at least one event; otherwise the
			// previous pages stay. On a failed status the server's msg is shown.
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
			DialogHelper.showLoading(SimplePicActivity_1.this, "查询中...");
		}

	}

	/**
	 * 获取图片和图片的信息，加载图片到图片控件上
	 */
	class loadSimpleMapTask extends AsyncTask<Object, Bitmap, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, painting runs on a new thread in its own thread group with the requested
			// stack size. The loading dialog stays open until the handler receives the painted
			// bitmap.
			if (result) {
				new Thread(new ThreadGroup("SimpleMap"), rendermaps, "", times).start();
			} else {
				DialogHelper.endLoading();
			}
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			if (colors != null) {
				colors = new ArrayList<PubTrafficColorMDL>();
			}
			boolean result = false;
			try {
				String colorUrl = Constant.IP_FORMAL + TrafficWS.getSimpleMapTraffic;
				RequestParams params1 = TrafficWS.getSimpleMapTrafficParams();
				String jsonstr = mHttpUtils.sendSync(HttpMethod.POST, colorUrl, params1).readString();
				JSONObject jsonObject = new JSONObject(jsonstr);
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
					// A list with no color points counts as failure, so nothing is repainted.
					if (colors == null || colors.size() == 0) {
						result = false;
					} else {
						result = true;
					}
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}
	}

	// 加载图片
	class LoadPicTask extends AsyncTask<String, String, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(SimplePicActivity_1.this, "加载数据");
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			// The color request starts only after the TileView exists, because the painted result
			// and the markers are applied to it.
			if (null != result) {
				addPicToView(result);
				simpleMapTask = new loadSimpleMapTask();
				simpleMapTask.execute();
			} else {
				showShortToast("下载简图失败");
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadOneMapFromDB(mapid);
		}
	}
}
