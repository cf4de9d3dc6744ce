/*
 * Shows a toll-price map. A background bitmap is read from the local database, downloaded and
 * stored first when it is missing, decoded at half size and placed in a TileView. Tapping the map
 * selects the nearest toll station from the locally stored list, and a popup over that station
 * lets the user make it the start or the end. Once both codes are set, getRoute runs an AsyncTask
 * that posts the two price station codes; the returned lines fill the shared list, and showRoute
 * draws route dots and the price panel from it. Start and end ids can also arrive through
 * GlobalData from the selection screen; they are applied once the map exists and on each resume.
 * Station picx/picy values are halved wherever a marker is placed, to match the half-size decode
 * of the map.
 */
package com.belrero.hubeigst;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qozix.tileview.TileView;
import com.qozix.tileview.TileView.TileViewEventListener;
import com.qozix.tileview.markers.MarkerEventListener;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.common.PoiTypeEnum;
import com.belrero.hubeigst.model.FileVersionMDL;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.model.StationMDL;
import com.belrero.hubeigst.sql.AppConfigDAL;
import com.belrero.hubeigst.sql.LoadPageSettingDAL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.hubeigst.util.BitmapUtil;
import com.belrero.hubeigst.util.StreamUtil;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.data.NumberUtil;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.model.LocationMDL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceMapActivity extends BaseActivity {
	TileView tileview;
	LinearLayout llPic, llResult;
	HorizontalScrollView scroll2;
	LinearLayout llRoute2;
	TextView tvMiles1, tvMiles2;
	TextView tvPrice1_1, tvPrice1_2, tvPrice1_3, tvPrice1_4, tvPrice1_5;
	TextView tvPrice2_1, tvPrice2_2, tvPrice2_3, tvPrice2_4, tvPrice2_5,
			tvPrice2_6, tvPrice2_7;
	ImageView imgOpen;
	View viewDetail;
	TextView tvDetail;
	LinearLayout llPrice1;
	ToggleButton tg1, tg2;

	TextView tvSearch;
	Button btnStart, btnLeft, btnClear, btnzup, btnzdown, btnLocation;
	Button btnEnd, btnToMap;
	ImageView ivPopClose;
	TextView  tvInfo, tvName, tvRoad;
	View popView;
	/**
	 * Poiids of the chosen start and end. Null or empty means unset, and getRoute sends a request
	 * only when both are non-empty.
	 */
	String startCode, endCode;
	ImageView startMarker, endMarker;
	/**
	 * The popup currently placed on the map, or null. It always points at the single popView
	 * instance.
	 */
	View marker = null;
	/**
	 * Pixel size of the decoded bitmap, which is also the TileView size.
	 */
	int w, h;
	/**
	 * Key of the background image row in LoadPageSettingDAL. It is read from
	 * MainActivity.pricemapid when the activity is constructed.
	 */
	String mapid = MainActivity.pricemapid;
	// 收费站列表(所有)
	List<RoadPoiMDL> stations;
	/**
	 * Route lines parsed by getRouteTask. Only entry 0 is drawn by showRoute and passed on by the
	 * detail click.
	 */
	List<HashMap<String, String>> list;
	/**
	 * Route dot markers, kept here so that clearRoute can remove exactly the dots addPoint added.
	 */
	List<ImageView> points;
	/**
	 * Station under the popup; the start and end buttons act on it.
	 */
	RoadPoiMDL selectStation = null;
	/**
	 * Latest fix stored by afterLocation. While it is null, the location button only closes its
	 * loading dialog.
	 */
	LocationMDL mlocation;
	boolean isLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentLayoutWithoutTitle(R.layout.activity_trafficprice_map);

		openLocation(null);
		init();
		initPopView();
		initDetail();
		// The map loads asynchronously, so tileview stays null until addPicToView runs. Every use
		// of tileview that can come earlier must check for null.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the map is usually not built yet; addPicToView calls showPicks
		// itself once it is.
		if (tileview != null)
			showPicks();
	}

	private void showPicks() {
		// Start and end picked on the selection screen arrive through GlobalData. They are
		// re-applied on every resume until cleared, and when the map is made.
		if (!TextUtils.isEmpty(GlobalData.Price_StartPoiid)) {
			RoadPoiDAL dal = new RoadPoiDAL(this);
			RoadPoiMDL start = dal
					.selectByPoiid(GlobalData.Price_StartPoiid);
			if (start != null) {
				setStart(start);
			}
		}
		if (!TextUtils.isEmpty(GlobalData.Price_EndPoiid)) {
			RoadPoiDAL dal = new RoadPoiDAL(this);
			RoadPoiMDL end = dal.selectByPoiid(GlobalData.Price_EndPoiid);
			if (end != null) {
				setEnd(end);
			}
		}
	}

	private void init() {
		llPic = (LinearLayout) findViewById(R.id.llPic);
		llResult = (LinearLayout) findViewById(R.id.llResult);
		llPrice1 = (LinearLayout) findViewById(R.id.llPrice1);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		imgOpen = (ImageView) findViewById(R.id.imgOpen);
		viewDetail = findViewById(R.id.viewDetail);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnzup = (Button) findViewById(R.id.btnzup);
		btnzdown = (Button) findViewById(R.id.btnzdown);
		btnLocation = (Button) findViewById(R.id.btnLocation);
		btnClear = (Button) findViewById(R.id.btnClear);

		stations = new ArrayList<RoadPoiMDL>();
		list = new ArrayList<HashMap<String, String>>();
		List<RoadPoiMDL> pois;
		RoadPoiDAL dal = new RoadPoiDAL(this);

		// Stations are loaded once from the local database. getStation searches only this list, so
		// stations added later are not tappable until the activity is recreated.
		pois = dal.SelectByType(PoiTypeEnum.收费站.getCode());
		if (pois != null)
			stations.addAll(pois);
		points = new ArrayList<ImageView>();
		btnLeft.setOnClickListener(clickListener);
		btnLocation.setOnClickListener(clickListener);
		btnzdown.setOnClickListener(clickListener);
		btnzup.setOnClickListener(clickListener);
		btnClear.setOnClickListener(clickListener);
	}

	private void initPopView() {
		// The view is inflated once and reused for every selection. closePop removes it before
		// each re-add, because an Android view can have only one parent at a time.
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_price_startend, null);
		
		tvInfo = (TextView) popView.findViewById(R.id.tvInfo);
		tvName = (TextView) popView.findViewById(R.id.tvName);
		tvRoad = (TextView) popView.findViewById(R.id.tvRoad);
		ivPopClose = (ImageView) popView.findViewById(R.id.ivPopClose);
		btnStart = (Button) popView.findViewById(R.id.btnStart);
		btnEnd = (Button) popView.findViewById(R.id.btnEnd);

		btnStart.setOnClickListener(clickListener);
		btnEnd.setOnClickListener(clickListener);
		ivPopClose.setOnClickListener(clickListener);
		tvSearch.setOnClickListener(clickListener);
		// setInfo replaces this listener for each selected station.
		tvInfo.setOnClickListener(clickListener);
	}

	private void initDetail() {
		llResult = (LinearLayout) findViewById(R.id.llResult);
		viewDetail = findViewById(R.id.viewDetail);
		tvDetail = (TextView) findViewById(R.id.tvDetail);

		tg1 = (ToggleButton) findViewById(R.id.tg1);
		tg2 = (ToggleButton) findViewById(R.id.tg2);
		imgOpen = (ImageView) findViewById(R.id.imgOpen);

		tvMiles1 = (TextView) findViewById(R.id.tvMiles1);
		tvMiles2 = (TextView) findViewById(R.id.tvMiles2);

		tvPrice1_1 = (TextView) findViewById(R.id.tvPrice1_1);
		tvPrice1_2 = (TextView) findViewById(R.id.tvPrice1_2);
		tvPrice1_3 = (TextView) findViewById(R.id.tvPrice1_3);
		tvPrice1_4 = (TextView) findViewById(R.id.tvPrice1_4);
		tvPrice1_5 = (TextView) findViewById(R.id.tvPrice1_5);

		tvPrice2_1 = (TextView) findViewById(R.id.tvPrice2_1);
		tvPrice2_2 = (TextView) findViewById(R.id.tvPrice2_2);
		tvPrice2_3 = (TextView) findViewById(R.id.tvPrice2_3);
		tvPrice2_4 = (TextView) findViewById(R.id.tvPrice2_4);
		tvPrice2_5 = (TextView) findViewById(R.id.tvPrice2_5);
		tvPrice2_6 = (TextView) findViewById(R.id.tvPrice2_6);
		tvPrice2_7 = (TextView) findViewById(R.id.tvPrice2_7);

		llRoute2 = (LinearLayout) findViewById(R.id.llRoute2);
		scroll2 = (HorizontalScrollView) findViewById(R.id.scroll2);

		list = new ArrayList<HashMap<String, String>>();

		imgOpen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewDetail.getVisibility() == View.VISIBLE) {
					viewDetail.setVisibility(View.GONE);

				} else {
					viewDetail.setVisibility(View.VISIBLE);
				}
			}
		});

		// Returning true consumes every touch on the detail panel, so drags over it do not reach
		// the map underneath.
		viewDetail.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		llPrice1.setOnClickListener(clickListener);
		tvDetail.setOnClickListener(clickListener);

	}

	/**
	 * Fills the popup with the station name and the short name of its road. The road line is blank
	 * when no road matches roadoldid.
	 */
	private void setInfo(final RoadPoiMDL station) {
		RoadOldDAL dal = new RoadOldDAL(this);
		RoadOldMDL road = dal.selectByRoadOldid(station.getRoadoldid());
		tvName.setText(station.getName());
		if (road != null) 
			tvRoad.setText(road.getShortname());
		else
			tvRoad.setText("");

		// A new listener is set on each call so that it captures this station; the map screen then
		// opens on the current selection.
		tvInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<MyMapPoiMDL> pois = toMapPois(station);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pois", (Serializable) pois);
				bundle.putInt("index", 0);
				openActivity(MapPoiActivity.class, bundle);
			}
		});
	}

	/**
	 * Builds a one-element list for MapPoiActivity. Latitude and longitude are stored as strings
	 * on the station and converted here.
	 */
	private List<MyMapPoiMDL> toMapPois(RoadPoiMDL item) {

		List<MyMapPoiMDL> pois = new ArrayList<MyMapPoiMDL>();

		MyMapPoiMDL poi = new MyMapPoiMDL();
		poi.setAddress("");
		poi.setLatitude(StringUtils.Convert2Double(item.getLatitude()));
		poi.setLongitude(StringUtils.Convert2Double(item.getLongitude()));
		poi.setName(item.getName());
		pois.add(poi);
		return pois;

	}

	/**
	 * If the new start equals the current end (compared ignoring case), the end and the route are
	 * cleared. This keeps start and end from ever being the same station.
	 */
	private void setStart(RoadPoiMDL start) {
		startCode = start.getPoiid();
		if (!TextUtils.isEmpty(startCode)
				&& startCode.equalsIgnoreCase(endCode)) {
			endCode = "";
			clearView(endMarker);
			clearRoute();
		}

		// The old start pin is removed before the new one is added, so only one start pin shows.
		if (startMarker != null)
			clearView(startMarker);

		int x = StringUtils.Convert2Int(start.getPicx());
		int y = StringUtils.Convert2Int(start.getPicy());
		startMarker = new ImageView(this);
		startMarker.setImageResource(R.drawable.img_start);
		addMarker(startMarker, x, y);
		closePop();
		tileview.sampleManagerUpdate();
		// getRoute returns at once unless the end is also set, so picking only a start just moves
		// the pin.
		getRoute();
	}

	/**
	 * Mirrors setStart for the end point. The parameter named start holds the end station.
	 */
	private void setEnd(RoadPoiMDL start) {
		endCode = start.getPoiid();
		if (!TextUtils.isEmpty(endCode)
				&& endCode.equalsIgnoreCase(startCode)) {
			startCode = "";
			clearView(startMarker);
			clearRoute();
		}

		if (endMarker != null)
			clearView(endMarker);

		int x = StringUtils.Convert2Int(start.getPicx());
		int y = StringUtils.Convert2Int(start.getPicy());
		endMarker = new ImageView(this);
		endMarker.setImageResource(R.drawable.img_end);
		addMarker(endMarker, x, y);
		closePop();
		tileview.sampleManagerUpdate();
		getRoute();
	}

	private void clearView(View view) {
		if (view != null)
			tileview.removeMarker(view);
	}

	/**
	 * Coordinates are halved because the map bitmap is decoded with inSampleSize 2; for example,
	 * picx 800 and picy 600 land at 400,300. The -0.5/-1.0 anchor puts the bottom centre of the
	 * pin on the point.
	 */
	private void addMarker(ImageView iv, int x, int y) {
		tileview.addMarker(iv, x / 2, y / 2, -0.5f, -1.0f);
	}

	/**
	 * Unlike addMarker, the -0.5/-0.5 anchor centres the dot on the station. Each dot is recorded
	 * in points for later removal.
	 */
	private void addPoint(ImageView iv, int x, int y) {
		tileview.addMarker(iv, x / 2, y / 2, -0.5f, -0.5f);
		points.add(iv);
	}

	/**
	 * Removes every recorded dot, refreshes the map and empties points so that the next route
	 * starts fresh.
	 */
	private void clearRoute() {
		for (ImageView iv : points)
			clearView(iv);
		tileview.sampleManagerUpdate();
		points.clear();
	}

	/**
	 * Draws only the first returned line; the caller passes it only when the list is non-empty.
	 * The user's pins are replaced by pins at the line's first and last stations.
	 */
	private void showRoute(List<HashMap<String, String>> data) {
		clearRoute();
		clearView(startMarker);
		clearView(endMarker);
		btnClear.setVisibility(View.VISIBLE);
		RoadPoiMDL start = null, end = null;
		llResult.setVisibility(View.VISIBLE);
		viewDetail.setVisibility(View.VISIBLE);
		HashMap<String, String> map1 = data.get(0);

		if (!TextUtils.isEmpty(map1.get("long"))) {
			tvMiles1.setText("全程" + map1.get("long") + "公里");
		} else
			tvMiles1.setVisibility(View.GONE);

		tvPrice1_1.setText(map1.get("money1"));
		tvPrice1_2.setText(map1.get("money2"));
		tvPrice1_3.setText(map1.get("money3"));
		tvPrice1_4.setText(map1.get("money4"));
		tvPrice1_5.setText(map1.get("money5"));

		// splitroadstationcomb is a comma-separated list of price station codes along the line.
		// For "A,B,C" three dots are placed, with the start pin at A and the end pin at C.
		String[] stationcodes = data.get(0).get("splitroadstationcomb")
				.split(",");

		for (int i = 0; i < stationcodes.length; i++) {

			RoadPoiMDL station = new RoadPoiDAL(this)
					.SelectByPriceCode(stationcodes[i]);

			if (station != null) {
				ImageView iv = new ImageView(this);
				iv.setImageResource(R.drawable.img_route);
				int x = StringUtils.Convert2Int(station.getPicx());
				int y = StringUtils.Convert2Int(station.getPicy());
				addPoint(iv, x, y);
			}
			// start and end are chosen by position even when the lookup returns null; in that case
			// the matching pin is simply not drawn.
			if (i == 0)
				start = station;
			if (i == stationcodes.length - 1)
				end = station;

		}

		if (start != null) {
			int x = StringUtils.Convert2Int(start.getPicx());
			int y = StringUtils.Convert2Int(start.getPicy());
			startMarker = new ImageView(this);
			startMarker.setImageResource(R.drawable.img_start);
			addMarker(startMarker, x, y);
		}

		if (end != null) {
			int x = StringUtils.Convert2Int(end.getPicx());
			int y = StringUtils.Convert2Int(end.getPicy());
			endMarker = new ImageView(this);
			endMarker.setImageResource(R.drawable.img_end);
			addMarker(endMarker, x, y);
		}
		tileview.sampleManagerUpdate();
	}

	/**
	 * Cuts code into pieces of num characters and drops any trailing remainder. For example,
	 * "ABCDE" with num 2 gives ["AB","CD"], and "E" is lost. A num of 0 throws on the modulo.
	 */
	private String[] getPriceCode(String code, int num) {
		List<String> codes = new ArrayList<String>();
		String str = "";
		for (int i = 0; i < code.length(); i++) {
			if ((i + 1) % num == 0) {
				str += code.charAt(i);
				codes.add(str);
				str = "";
			} else

				str += code.charAt(i);

		}

		String[] result = new String[codes.size()];
		codes.toArray(result);

		return result;

	}

	/**
	 * The most recent route request, kept so that a newer request can cancel one still running.
	 */
	getRouteTask task;

	private void getRoute() {
		if (TextUtils.isEmpty(startCode) || TextUtils.isEmpty(endCode)
				|| startCode.equals("") || endCode.equals(""))
			return;

		// The service works with price station codes, not poiids, so both stations are looked up
		// first. If either is missing locally, no request is made.
		RoadPoiDAL dal = new RoadPoiDAL(this);
		RoadPoiMDL start = dal.selectByPoiid(startCode);
		RoadPoiMDL end = dal.selectByPoiid(endCode);

		if (start != null && end != null) {
			tvSearch.setText(start.getName() + "/" + end.getName());
		
			// A cancelled AsyncTask does not run onPostExecute, so only the newest reply updates
			// the views.
			if (task != null && task.getStatus() != Status.FINISHED) {
				task.cancel(true);
			}

			task = new getRouteTask();
			task.execute(start.getPrice_stationcode(),
					end.getPrice_stationcode());
		}

	}

	private class getRouteTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String instationcode, outstationcode;
			JSONObject object = null;
			try {
				instationcode = params[0];
				outstationcode = params[1];

				String str = mHttpUtils
						.sendSync(
								HttpRequest.HttpMethod.POST,
								Constant.IP_FORMAL
										+ TrafficWS.getRoadLinePriceInfo,
								TrafficWS.getRoadLinePriceInfoParams(
										instationcode, outstationcode))
						.readString();
				object = new JSONObject(str);
			} catch (Exception e) {

			}

			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();

			// On failure both codes are cleared, so the user must pick start and end again before
			// another request runs.
			if (result == null) {
				llResult.setVisibility(View.GONE);

				startCode = "";
				endCode = "";
			} else {

				JSONArray array = null;
				try {
					list.clear();
					array = result.getJSONArray("data");

					// Each element of data becomes one row keyed by line number, distance, fare
					// amounts and station list.
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("line", (i + 1) + "");
						double mile = Double.parseDouble(array
								.getJSONObject(i).get("miles").toString());

						// The raw miles value is divided by 1000 and rounded to one decimal for
						// the kilometre label; for example, 123456 becomes 123.5.
						mile = mile / 1000;
						mile = NumberUtil.round(mile, 1);

						map.put("long", mile + "");
						// The full JSON text of the line is kept for TrafficPriceActivity, which
						// the detail click opens.
						map.put("content", array.getString(i));
						map.put("money1", array.getJSONObject(i).get("money1")
								.toString());
						map.put("money2", array.getJSONObject(i).get("money2")
								.toString());
						map.put("money3", array.getJSONObject(i).get("money3")
								.toString());
						map.put("money4", array.getJSONObject(i).get("money4")
								.toString());
						map.put("money5", array.getJSONObject(i).get("money5")
								.toString());
						map.put("money6", array.getJSONObject(i).get("money6")
								.toString());
						map.put("money7", array.getJSONObject(i).get("money7")
								.toString());
						map.put("splitroadstationcomb", array.getJSONObject(i)
								.getString("splitroadstationcomb"));
						list.add(map);

					}
					if (list.size() > 0)
						showRoute(list);

				} catch (Exception e) {
					e.printStackTrace();
					list.clear();
					array = null;
				}

				// Covers a missing, empty or unreadable "data" array: the result panel is hidden and any
				// earlier route dots are removed.
				if (array == null || array.length() == 0
						|| TextUtils.isEmpty(array.toString())) {
					llResult.setVisibility(View.GONE);
					clearRoute();
					showShortToast("暂无路费信息");
				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(TrafficPriceMapActivity.this,
					"查询中，请稍候 ……");
		}
	};

	/**
	 * The argument is ignored; loadPicTask reads mapid directly.
	 */
	private void loadData() {
		new loadPicTask().execute("");
	}

	private class loadPicTask extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showLoading(TrafficPriceMapActivity.this, "加载中...");
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			if (result == null)
				showShortToast("图片加载失败");
			else {

				addPicToView(result);

			}
		}

		@Override
		protected Bitmap doInBackground(String... arg0) {

			// Runs the database read, and possibly the network download, on the background thread.
			Bitmap bitmap = loadOneMapFromDB(mapid);
			return bitmap;
		}

	};

	/**
	 * Safe to call when no popup is shown; clearing marker keeps repeated calls harmless.
	 */
	private void closePop() {
		if (marker != null) {
			tileview.removeMarker(marker);
			marker = null;
		}
	}

	/** 读取大背景 */
	private Bitmap loadOneMapFromDB(String mapid) {

		Bitmap bitmap = null;
		if (bitmap == null) {
			byte[] data = null;
			LoadPageSettingDAL dal = new LoadPageSettingDAL(this);
			LoadPageSettingMDL t = dal.selectByMapid(mapid);
			if (t != null)
				data = t.getImgStream();

			// On a miss, the image is downloaded and stored, then the row is read again, because
			// loadImageFromWS only writes to the database and returns nothing.
			if (data == null || data.length < 1) {

				loadImageFromWS();
				t = dal.selectByMapid(mapid);
				if (t != null)
					data = t.getImgStream();
			}

			if (data != null && data.length > 0) {
				// inSampleSize 2 halves each side, so the bitmap holds a quarter of the pixels.
				// This is why all station coordinates are halved before placing markers.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						getBitmapOptions(2));
			}

			System.gc();
		}
		return bitmap;
	}

	/** 从网络读取大背景 */
	private void loadImageFromWS() {
		// Fetches the file version list and finds the entry named pricesimplemap, whose remark
		// field holds the image URL. The image is stored under that filename, and its version
		// number is recorded.
		String result = "";
		try {
			result = mHttpUtils.sendSync(HttpMethod.POST, Constant.IP_FORMAL
					+ SysWS.getFileVer, SysWS.getFileVerParams()).readString();
			JSONObject json = new JSONObject(result);
			List<FileVersionMDL> data = JsonTransfer
					.fromJson(json,
							new TypeToken<List<FileVersionMDL>>() {
							}.getType());
			for (FileVersionMDL item : data) {
				if (item.getFilename().equals("pricesimplemap")) {
					String url = item.getRemark();
					if (!TextUtils.isEmpty(url)) {
						ResponseStream stream = mHttpUtils.sendSync(
								HttpMethod.GET, url);
						byte[] imgdata = StreamUtil
								.getByteArrayOutputStream(stream);
						if (imgdata != null && imgdata.length > 0) {
							LoadPageSettingMDL t = new LoadPageSettingMDL();
							t.setImgStream(imgdata);
							t.setMapid(item.getFilename());
							t.setName(item.getName());
							t.setUrl(item.getRemark());
							LoadPageSettingDAL dal = new LoadPageSettingDAL(
									this);
							dal.insertItem(t);
							AppConfigDAL config = new AppConfigDAL(this);
							config.updateVersion(item.getVerno(),
									GlobalData.SQL_Pricesimplemap);
						}
					}

					// Stops at the first matching entry, even when its download produced no bytes.
					break;
				}
			}
		} catch (Exception e) {
			// Errors are only logged. The caller then finds no stored data and returns a null
			// bitmap, which shows a failure toast.
			e.printStackTrace();
		}
	}

	private void addPicToView(Bitmap bitmap) {

		// Clears any earlier map view before a new TileView is created.
		llPic.removeAllViews();
		tileview = new TileView(this);
		tileview.setSampleManagerBitmap(bitmap);
		// Gives the width and height of the decoded (half-size) bitmap, which become the
		// TileView's full size.
		int[] wh = getBitmapWH(bitmap);
		w = wh[0];
		h = wh[1];
		tileview.setSize(w, h);
		tileview.addDetailLevel(1f, "", "");
		tileview.setScale(1);
		// Opens scrolled one tenth of the width to the right, at scale 1, with zoom limited to
		// 0.5–5.
		tileview.moveTo(wh[0] * 1 / 10, 0);
		tileview.setScaleLimits(0.5, 5);
		llPic.addView(tileview);

		tileview.addTileViewEventListener(new TileViewEventListener() {

			@Override
			public void onZoomStart(double scale) {

			}

			@Override
			public void onZoomComplete(double scale) {

			}

			@Override
			public void onTap(int x, int y) {
				closePop();
				// Tap positions are in scaled view pixels. Dividing by the scale gives half-size
				// map pixels, and doubling compares them with the full-size picx/picy; for
				// example, at scale 2 a tap at x 500 becomes 250, then 500.
				int mapX = (int) (x / tileview.getScale());
				int mapY = (int) (y / tileview.getScale());
				selectStation = getStation(mapX * 2, mapY * 2);
				if (selectStation != null) {
					int locx = StringUtils.Convert2Int(selectStation.getPicx()) / 2;
					int locy = StringUtils.Convert2Int(selectStation.getPicy()) / 2;
					marker = popView;
					tileview.addMarker(marker, locx, locy, -0.5f, -1.0f);
					setInfo(selectStation);
				}
			}

			@Override
			public void onScrollChanged(int x, int y) {

			}

			@Override
			public void onScaleChanged(double scale) {

			}

			@Override
			public void onRenderStart() {

			}

			@Override
			public void onRenderComplete() {

			}

			@Override
			public void onPinchStart(int pinchX, int pinchY) {

			}

			@Override
			public void onPinchComplete(int pinchX, int pinchY) {

			}

			@Override
			public void onPinch(int pinchX, int pinchY) {

			}

			@Override
			public void onFlingComplete(int x, int y) {

			}

			@Override
			public void onFling(int scrollX, int scrollY, int destinationX,
					int destinationY) {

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
			public void onDoubleTap(int x, int y) {

			}

			@Override
			public void onDetailLevelChanged() {

			}
		});

		tileview.addMarkerEventListener(new MarkerEventListener() {

			@Override
			public void onMarkerTap(View v, int x, int y) {

			}
		});

		tileview.sampleManagerUpdate();
		// Applies any start and end passed from the selection screen, now that tileview exists.
		showPicks();
	}

	public Options getBitmapOptions(int scale) {

		Options options = new Options();

		// Lets the decoder's memory be reclaimed under pressure; newer Android versions ignore
		// these flags.
		options.inPurgeable = true;

		options.inInputShareable = true;

		options.inSampleSize = scale;

		return options;
	}

	/**
	 * Re-encodes the bitmap to bytes and decodes only the bounds, so the result equals the
	 * bitmap's own width and height.
	 */
	private int[] getBitmapWH(Bitmap bitmap) {
		byte[] datas = BitmapUtil.Bitmap2Bytes(bitmap);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(datas, 0, datas.length, options);
		int[] wh = { options.outWidth, options.outHeight };
		return wh;
	}

	/**
	 * One listener shared by the popup buttons, the header, the zoom and location buttons, and the
	 * result panel; it branches on the view id.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnStart) {
				if (selectStation != null) {
					setStart(selectStation);
				} else
					showShortToast("暂无该收费站信息");

			} else if (v.getId() == R.id.btnEnd) {
				if (selectStation != null) {
					setEnd(selectStation);
				} else
					showShortToast("暂无该收费站信息");
			} else if (v.getId() == R.id.ivPopClose) {
				closePop();
			} else if (v.getId() == R.id.tvSearch) {
				// Pending picks are cleared before the selection screen opens, so onResume applies
				// only the new choices.
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				openActivity(TrafficPriceSelectStartEndActivity.class);
			} else if (v.getId() == R.id.btnLeft) {
				finish();
			} else if (v.getId() == R.id.btnzup && tileview != null) {
				// Each zoom step changes the scale by 0.2, within the limits set in addPicToView.
				double scale = tileview.getScale();
				scale = scale + 0.2;
				tileview.setScale(scale);
			} else if (v.getId() == R.id.btnzdown && tileview != null) {
				double scale = tileview.getScale();
				scale = scale - 0.2;
				tileview.setScale(scale);
			} else if (v.getId() == R.id.btnLocation) {
				DialogHelper.showLoading(TrafficPriceMapActivity.this,
						"搜索最近收费站");
				// Asks the server for the nearest station; handleStation selects it when the reply
				// arrives.
				if (mlocation != null)
					 loadData(mlocation.getLatitude() + "",
							mlocation.getLongitude() + "", "0", "", "");
				else
					DialogHelper.endLoading();
			} else if (v.getId() == R.id.llPrice1 || v.getId() == R.id.tvDetail) {
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				Bundle bundle = new Bundle();
				// Reads entry 0, which exists whenever the panel is visible, because showRoute
				// shows the panel only for a non-empty list.
				bundle.putString("content", list.get(0).get("content"));
				bundle.putString("pathno", "1");
				bundle.putString("instationcode", startCode);
				bundle.putString("outstationcode", endCode);
				openActivity(TrafficPriceActivity.class, bundle);

			} else if (v.getId() == R.id.btnClear) {
				// Resets the map and all selection state, including GlobalData, so that the next
				// resume restores nothing.
				clearRoute();
				clearView(startMarker);
				clearView(endMarker);
				closePop();
				GlobalData.Price_EndPoiid = "";
				GlobalData.Price_StartPoiid = "";
				startCode = "";
				endCode = "";
				tvSearch.setText("");
				selectStation = null;
				llResult.setVisibility(View.GONE);
				btnClear.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Finds the closest station by squared distance, without a square root, strictly under 30
	 * pixels in full-size coordinates. With a station at (1000,1000), a point at (1020,1010) gives
	 * 500 and is chosen; (1030,1000) gives exactly 900 and is not. On ties the earlier station
	 * wins.
	 */
	private RoadPoiMDL getStation(int x, int y) {
		RoadPoiMDL s = null;
		int minDis = 900;// 误差30，即30*30
		for (RoadPoiMDL p : stations) {
			int difx = StringUtils.Convert2Int(p.getPicx()) - x;
			int dify = StringUtils.Convert2Int(p.getPicy()) - y;
			int dis = difx * difx + dify * dify;
			if (dis < minDis) {
				minDis = dis;
				s = p;
			}
		}
		return s;
	}
	
	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		mlocation = location;
	}

	class loadNearTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String latitude = params[0];
			String longitude = params[1];

			JSONObject result = null;

			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.endLoading();
			// When the status is OK, the first stationid in data is selected and its popup is
			// opened, as a map tap would do.
			if (JsonUtil.GetJsonStatu(result)) {
				JSONArray arr = JsonUtil.GetArr(
						JsonUtil.GetJsonObject(result, "data"), "stationid");

				if (arr != null && arr.length() > 0) {
					JSONObject stationObj = arr.optJSONObject(0);
					String poiId = JsonUtil.GetString(stationObj,
							"stationid");

					RoadPoiDAL dal = new RoadPoiDAL(TrafficPriceMapActivity.this);
					RoadPoiMDL station = dal.selectByPoiid(poiId);
					closePop();
					if (station != null) {
						selectStation = station;
						int locx = StringUtils.Convert2Int(selectStation.getPicx()) / 2;
						int locy = StringUtils.Convert2Int(selectStation.getPicy()) / 2;
						marker = popView;
						tileview.addMarker(marker, locx, locy, -0.5f, -1.0f);

						final double centerX = locx
								/ tileview.getScale();
						final double centerY = locy
								/ tileview.getScale();
						setInfo(selectStation);
					}
				}

			} else {
				showLongToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	/**
	 * Only latitude and longitude go into the request. OnHttpTaskComplete handles the reply when
	 * its type equals getNearStation.
	 */
	private void loadData(String latitude, String longitude, String roadoldid,
			String keyword, String city) {
		doRequest(TrafficWS.getNearStation,
				 TrafficWS.getNearStationParams(latitude, longitude));
	}
	
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		// Closes the dialog opened by the location button. Parse errors are ignored, and the
		// dialog is still closed.
		DialogHelper.endLoading();
		 try {
		 if (type.equalsIgnoreCase(TrafficWS.getNearStation)) {
			 JSONObject obj=new JSONObject(result);
			 handleStation(obj);
		 }
		} catch (Exception e) {
		 }
	}
	
	/**
	 * Selects the first station in the reply, shows its popup and centres the map on it. A reply
	 * with no station or no poiid leaves the map unchanged.
	 */
	private void handleStation(JSONObject obj){
		try{
			 List<StationMDL> stations = JsonTransfer
					 .fromJson(
							 obj,
							 new TypeToken<List<StationMDL>>() {
							 }.getType());
			 if (stations != null && stations.size() > 0) {
				 StationMDL stationMDL = stations.get(0);
				 if (!TextUtils.isEmpty(stationMDL.getPoiid())) {
					 RoadPoiDAL dal = new RoadPoiDAL(
							 TrafficPriceMapActivity.this);
					 RoadPoiMDL station = dal.selectByPoiid(stationMDL.getPoiid());
					 closePop();
					 if (station != null) {
						 selectStation = station;
						 int locx = StringUtils.Convert2Int(selectStation.getPicx()) / 2;
						 int locy = StringUtils.Convert2Int(selectStation.getPicy()) / 2;
						 marker = popView;
						 tileview.addMarker(marker, locx, locy, -0.5f, -1.0f);
						 setInfo(selectStation);
						tileview.moveToAndCenter(locx, locy);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
