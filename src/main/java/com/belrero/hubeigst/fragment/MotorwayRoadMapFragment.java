/*
 * Shows one motorway on a map inside MotorwayDetailActivity, which supplies the road ID and
 * receives title and follow-state updates. Creating the view sends two requests: one for the
 * road's start and end coordinates, and one for its left and right point lists plus the user's
 * follow flag. OnHttpTaskComplete routes each response by request type. The coordinates fit the
 * camera and start a drive route search, whose result is drawn as a green line. The point lists
 * add interchange, toll station and service area markers and send one more request per event ID;
 * construction and accident markers come from those replies, and parallel lists pair each marker
 * with its data by index for the click handler.
 */
package com.belrero.hubeigst.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.HighWayServiceStationDetailActivity;
import com.belrero.hubeigst.MapPoiActivity;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.RoadChooseAdapter;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.EventTypeEnum;
import com.belrero.hubeigst.common.PoiTypeEnum;
import com.belrero.hubeigst.model.EventMDL;
import com.belrero.hubeigst.model.MotorwayDetailMDL;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.widget.gallery.dialog.AccidentInfoDialog;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.string.StringUtils;
import com.belrero.locmap.model.DriveModeEnum;
import com.belrero.locmap.model.DrivePathMDL;
import com.belrero.locmap.model.LatLngMDL;
import com.belrero.locmap.model.MarkerMDL;
import com.belrero.locmap.widget.MyMapView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MotorwayRoadMapFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Inflated layout, kept so that initData can look up views again on every road reload.
	 */
	private View rootView;
	private MyMapView myMapView;
	private Button btn_zoom_up;
	private Button btn_zoom_down;
	private Button btn_location;
	private Button btn_show_method;
	private ImageView iv_slide_menu_btn;
	private ImageView iv_slideMenu;
	/**
	 * Gets every toll station lookup result, including null ones, in the same order as
	 * chargeStationInfoList.
	 */
	private List<RoadPoiMDL> roadPoiMDLList;// 存储地图上收费站点的信息
	private List<RoadPoiMDL> chargeStationInfoList;// 收费站的信息
	private List<RoadPoiMDL> hubStationInfoList;// 互通的信息
	private List<RoadOldMDL> roadOldMDLs;
	/**
	 * Both point lists are replaced by the Gson result of a successful road-lines response; the
	 * right list is then reversed.
	 */
	private List<MotorwayDetailMDL> leftDataList;
	private List<MotorwayDetailMDL> rightDataList;
	/**
	 * Each marker list below stays index-aligned with a data list: hub markers with
	 * hubStationInfoList, toll markers with chargeStationInfoList, and service markers with
	 * servicePoiidList.
	 */
	private List<MarkerMDL> hubStationMarkMDLList;// 立交图片
	private List<MarkerMDL> chargeStationMarkMDLList;// 收费站图片
	private List<MarkerMDL> accidentEventMarkMDLList;// 事故图片
	private List<MarkerMDL> constructionEventMarkMDLList;// 施工图片
	private List<MarkerMDL> serviceMarkMDLList;// 服务区图片
	private List<String> servicePoiidList;// 服务区poiid
	/**
	 * Event IDs for each category; a click on any marker of that category passes the whole list to
	 * the dialog.
	 */
	private List<String> constructionEventList;
	private List<String> accidentEventList;
	/**
	 * Route polyline points, cleared and refilled for each route search result.
	 */
	private List<LatLngMDL> points;// 路線點
	/**
	 * Holds the start and end points only after a response with four positive coordinates;
	 * reloadInfo clears it so the camera fits the new road alone.
	 */
	private List<LatLngMDL> bounds;// 起點终点
	private List<String> roadidStringList;// 高速道路ID
	/**
	 * Gets a remark only when the interchange lookup found a row, so its indexes can fall behind
	 * the hub markers.
	 */
	private List<String> roadPoiRemarkList;// 互通的备注
	private double startLat;
	private double startLon;
	private double endLat;
	private double endLon;
	private String userid;
	/**
	 * Read from the activity just like roadLinesNum; the road adapter uses it to mark the selected
	 * road.
	 */
	private String roadID;
	private String roadLinesNum;
	private RoadChooseAdapter roadChooseAdapter;
	private ListView lv_road_menu;
	private PopupWindow chooseMenuPopwindow;
	/**
	 * Route search callback: success draws the route, and failure only dismisses the loading
	 * dialog.
	 */
	MyMapView.OnRouteSearchListener listener = new MyMapView.OnRouteSearchListener() {

		@Override
		public void onDriveRouteSearched(DrivePathMDL result) {
			drawLine(result);
		}

		@Override
		public void onDriveRouteSearchedFail(String msg) {
			DialogHelper.endLoading();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied here.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_motorway_road_map, null);
		myMapView = (MyMapView) rootView.findViewById(R.id.mv_motorway_road_map);
		// The map view needs the saved state here, and the fragment's other lifecycle calls below
		// are forwarded to it as well.
		myMapView.onCreate(savedInstanceState);
		btn_zoom_up = (Button) rootView.findViewById(R.id.btn_zoom_up);
		btn_zoom_down = (Button) rootView.findViewById(R.id.btn_zoom_down);
		btn_location = (Button) rootView.findViewById(R.id.btn_location);
		// The locate and show-method buttons are hidden; onClick has no case for them, so clicks
		// would fall through to default.
		btn_location.setVisibility(View.GONE);
		btn_show_method = (Button) rootView.findViewById(R.id.btn_show_method);
		btn_show_method.setVisibility(View.GONE);
		iv_slide_menu_btn = (ImageView) rootView
				.findViewById(R.id.iv_slide_menu_btn);
		btn_zoom_up.setOnClickListener(this);
		btn_zoom_down.setOnClickListener(this);
		btn_location.setOnClickListener(this);
		btn_show_method.setOnClickListener(this);
		iv_slide_menu_btn.setOnClickListener(this);
		roadLinesNum = ((MotorwayDetailActivity) getActivity())
				.getRoadoldIDString();

		// These lists are created once per view and only cleared on a road change, so the response
		// handlers always append to the same objects.
		hubStationMarkMDLList = new ArrayList<>();
		chargeStationMarkMDLList = new ArrayList<>();
		accidentEventMarkMDLList = new ArrayList<>();
		constructionEventMarkMDLList = new ArrayList<>();
		serviceMarkMDLList = new ArrayList<>();
		points = new ArrayList<>();
		bounds = new ArrayList<>();
		roadPoiMDLList = new ArrayList<>();
		roadidStringList = new ArrayList<>();
		chargeStationInfoList = new ArrayList<RoadPoiMDL>();
		hubStationInfoList = new ArrayList<RoadPoiMDL>();
		roadPoiRemarkList = new ArrayList<String>();
		servicePoiidList = new ArrayList<String>();
		constructionEventList = new ArrayList<String>();
		accidentEventList = new ArrayList<String>();
		initData(roadLinesNum);
		return rootView;
	}

	/**
	 * Reads the road ID back from the activity, so reloadInfo must store the new ID there before
	 * calling this. It builds the road menu from the local road table, sends both requests, and
	 * then sets up the map.
	 */
	private void initData(String roadLinesNum) {
		roadID = ((MotorwayDetailActivity) getActivity()).getRoadoldIDString();
		leftDataList = new ArrayList<MotorwayDetailMDL>();
		rightDataList = new ArrayList<MotorwayDetailMDL>();
		iv_slideMenu = (ImageView) rootView.findViewById(R.id.iv_slide_menu_btn);

		lv_road_menu = (ListView) rootView.findViewById(R.id.lv_road_menu);
		// The menu's row positions index roadOldMDLs directly, because the adapter is built from
		// this same list.
		roadOldMDLs = new RoadOldDAL(getActivity()).selectAll();
		roadChooseAdapter = new RoadChooseAdapter(roadOldMDLs, roadID);
		lv_road_menu.setAdapter(roadChooseAdapter);
		lv_road_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				RoadOldMDL roadMenuChoose = roadOldMDLs.get(position);
				String roadNewID = roadMenuChoose.getRoadoldid();
				String roadName = roadMenuChoose.getShortname();
				reloadInfo(roadNewID, roadName);
				// The menu is visible when a row is clicked, so this call hides it again.
				showRoadChooseMenu();
			}
		});

		// 記載地圖起點經緯度
		loadLatLon(roadLinesNum);
		// Without a logged-in user, an empty userid is sent, and the server reply still carries
		// the follow flag handled by doGetRoadCollectInfo.
		if (CurrApplication.user != null)
			userid = CurrApplication.user.getUserid();
		else
			userid = "";
		// 高速公路的收費點、服務區、立交橋、情况信息
		loadRoadlinesData(roadLinesNum, userid);
		initMap();
	}

	/**
	 * Builds one map POI per input entry in the same order. A null entry becomes an empty
	 * MyMapPoiMDL instead of being skipped, so a marker's index into the source list still points
	 * at the matching POI. Address is always blank.
	 */
	private List<MyMapPoiMDL> toMapPois(List<RoadPoiMDL> datas) {
		List<MyMapPoiMDL> pois = new ArrayList<MyMapPoiMDL>();
		for (RoadPoiMDL item : datas) {
			MyMapPoiMDL poi = new MyMapPoiMDL();
			if (item == null) {
				pois.add(poi);
				continue;
			}
			poi.setPointType(item.getPointType());
			poi.setAddress("");
			poi.setLatitude(StringUtils.Convert2Double(item.getLatitude()));
			poi.setLongitude(StringUtils.Convert2Double(item.getLongitude()));
			poi.setName(item.getName());
			pois.add(poi);
		}
		return pois;
	}

	/**
	 * 後台加載高速公路的起始終止的經緯度
	 *
	 * @param roadoldid
	 */
	private void loadLatLon(String roadoldid) {
		DialogHelper.showLoading(getActivity(), "加载中...");
		doRequest(TrafficWS.getRoadLineLongLat,
				TrafficWS.getRoadLineLongLatParams(roadoldid),
				TrafficWS.getRoadLineLongLat);
	}

	/**
	 * 後台加載收費站和服務區的數據
	 *
	 * @param roadLinesNum
	 */
	private void loadRoadlinesData(String roadLinesNum, String userid) {
		DialogHelper.showLoading(getActivity(), "加载中...");
		// 判斷是否關注
		doRequest(TrafficWS.getRoadLines, TrafficWS.getRoadLinesParams(
				roadLinesNum, userid), "");
	}

	/**
	 * Only left-side points add interchange and toll markers, while both sides add service areas
	 * and send event requests. Coordinates are passed as (coor_y, coor_x), so coor_y is used as
	 * latitude and coor_x as longitude.
	 */
	private void eventDispose() {

		// 提取出收費站/立交橋信息
		for (MotorwayDetailMDL motorwayDetailMDL : leftDataList) {
			if (motorwayDetailMDL.pointtype
					.equals(PoiTypeEnum.互通立交.getCode())) {
				double coor_x = Double.parseDouble(motorwayDetailMDL.coor_x);
				double coor_y = Double.parseDouble(motorwayDetailMDL.coor_y);
				// 只是添加点的经纬度信息
				MarkerMDL hubStationMarkMDL = myMapView.addOverlay(coor_y,
						coor_x, R.drawable.icon_map_navisearch_conn);
				// The lookup result is appended even when null, which keeps hubStationInfoList
				// aligned with hubStationMarkMDLList for the click handler.
				RoadPoiMDL roadPoiMDLHub = new RoadPoiDAL(getActivity())
						.selectByPoiid(motorwayDetailMDL.poiid);
				if (roadPoiMDLHub != null) {
					roadPoiRemarkList.add(roadPoiMDLHub.getRemark());
				}
				hubStationMarkMDLList.add(hubStationMarkMDL);
				hubStationInfoList.add(roadPoiMDLHub);
			}
			if (motorwayDetailMDL.pointtype.equals(PoiTypeEnum.收费站.getCode())) {
				double coor_x = Double.parseDouble(motorwayDetailMDL.coor_x);
				double coor_y = Double.parseDouble(motorwayDetailMDL.coor_y);
				// 只是添加点的经纬度信息
				MarkerMDL chargeStationMarkerMDL = myMapView.addOverlay(coor_y,
						coor_x, R.drawable.icon_map_navisearch_station_f1);
				// The same lookup result goes into two lists, and the point's road ID is stored at
				// the same index in roadidStringList.
				RoadPoiMDL roadPoiMDL = new RoadPoiDAL(getActivity())
						.selectByPoiid(motorwayDetailMDL.poiid);
				String roadStationID = motorwayDetailMDL.roadoldid;
				roadPoiMDLList.add(roadPoiMDL);
				chargeStationInfoList.add(roadPoiMDL);
				roadidStringList.add(roadStationID);
				chargeStationMarkMDLList.add(chargeStationMarkerMDL);
			}
			// 需要加载出该服务区的POIID
			// 根据POIID取对应的信息
			if (!TextUtils.isEmpty(motorwayDetailMDL.servicepoiids)) {
				RoadPoiMDL roadPoiMDL = new RoadPoiDAL(getActivity())
						.selectByPoiid(motorwayDetailMDL.servicepoiids);
				if (roadPoiMDL != null
						&& !TextUtils.isEmpty(roadPoiMDL.getLatitude())
						&& !TextUtils.isEmpty(roadPoiMDL.getLongitude())) {
					MarkerMDL serviceMarkMDL = myMapView.addOverlay(
							Double.parseDouble(roadPoiMDL.getLatitude()),
							Double.parseDouble(roadPoiMDL.getLongitude()),
							R.drawable.icon_map_navisearch_service_f1);
					servicePoiidList.add(motorwayDetailMDL.servicepoiids);
					serviceMarkMDLList.add(serviceMarkMDL);
				}
			}
			// Runs for every left-side point, whatever its type.
			showEvents(motorwayDetailMDL);
		}

		// 同理需要加载出该服务区的POIID
		for (MotorwayDetailMDL motorwayDetailMDL : rightDataList) {
			// 不为空就添加服务区到地图上
			if (!TextUtils.isEmpty(motorwayDetailMDL.servicepoiids)) {
				RoadPoiMDL roadPoiMDL = new RoadPoiDAL(getActivity())
						.selectByPoiid(motorwayDetailMDL.servicepoiids);
				if (roadPoiMDL != null
						&& !TextUtils.isEmpty(roadPoiMDL.getLatitude())
						&& !TextUtils.isEmpty(roadPoiMDL.getLongitude())) {
					MarkerMDL serviceMDL = myMapView.addOverlay(
							Double.parseDouble(roadPoiMDL.getLatitude()),
							Double.parseDouble(roadPoiMDL.getLongitude()),
							R.drawable.icon_map_navisearch_service_f1);
					servicePoiidList.add(motorwayDetailMDL.servicepoiids);
					serviceMarkMDLList.add(serviceMDL);
				}
			}
			showEvents(motorwayDetailMDL);
		}
	}

	/**
	 * 将事件显示到地图上
	 *
	 * @param motorwayDetailMDL
	 */
	private void showEvents(MotorwayDetailMDL motorwayDetailMDL) {

		String eventids = motorwayDetailMDL.eventids;
		if (!TextUtils.isEmpty(eventids)) {
			String[] event_ID_Type = eventids.split("\\\\");
			for (int j = 0; j < event_ID_Type.length; j++) {
				String[] event_ID = event_ID_Type[j].split("/");
				doRequest(TrafficWS.getTrafficInfo,
						TrafficWS.getTrafficInfoParams(event_ID[0]), "");
			}
		}
	}

	/**
	 * Runs again on each road reload. The camera starts at a fixed coordinate until
	 * handleRoadRoute fits it to the road's bounds. The click listener finds the clicked marker by
	 * checking each category list in turn and returns a new hidden TextView every time.
	 * initListener is called after the listener is set.
	 */
	private void initMap() {
		myMapView.setAutoLocation(false);
		myMapView.animateMapStatus(30.52, 114.31);
		myMapView.setOnMarkerClickListener(new MyMapView.OnMarkerClickListener() {

			@Override
			public View onMarkerClick(MarkerMDL markerMDL, int index, String type) {
				final TextView textView = new TextView(getActivity());
				textView.setVisibility(View.GONE);
				if (hubStationMarkMDLList.contains(markerMDL)) {// 互通图标的点击回应
					int position = hubStationMarkMDLList.indexOf(markerMDL);
					// The full converted list goes to MapPoiActivity together with the clicked
					// marker's index, so that screen gets every interchange and not only the
					// clicked one.
					List<MyMapPoiMDL> poiMDLs = toMapPois(hubStationInfoList);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pois", (Serializable) poiMDLs);
					bundle.putInt("index", position);
					ActivityUtil.openActivity(getActivity(),
							MapPoiActivity.class, bundle);
				} else if (chargeStationMarkMDLList.contains(markerMDL)) {// 收费站图标的点击回应
					int position = chargeStationMarkMDLList.indexOf(markerMDL);
					List<MyMapPoiMDL> poiMDLs = toMapPois(chargeStationInfoList);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pois", (Serializable) poiMDLs);
					bundle.putInt("index", position);
					ActivityUtil.openActivity(getActivity(),
							MapPoiActivity.class, bundle);
				} else if (serviceMarkMDLList.contains(markerMDL)) {// 服务区图标的点击回应
					// indexOf is safe to use as the index here because contains has just matched
					// it, and service IDs and markers are appended in pairs.
					String servicePiid = servicePoiidList.get(serviceMarkMDLList
							.indexOf(markerMDL));
					Bundle bundle = new Bundle();
					bundle.putString("serviceid", servicePiid);
					ActivityUtil.openActivity(getActivity(),
							HighWayServiceStationDetailActivity.class, bundle);
				} else if (constructionEventMarkMDLList.contains(markerMDL)) {// 施工图标的点击回应
					// The dialog gets every construction event ID, not just the one behind the
					// clicked marker.
					new AccidentInfoDialog(getActivity(), constructionEventList);
				} else if (accidentEventMarkMDLList.contains(markerMDL)) {// 交通事故图标的点击回应
					new AccidentInfoDialog(getActivity(),
							accidentEventList);
				}

				return textView;
			}
		});
		myMapView.initListener();
	}

	/**
	 * 切换所选道路并重新加载数据
	 *
	 * @param newRoadID
	 * @param roadName
	 */
	private void reloadInfo(String newRoadID, String roadName) {
		roadChooseAdapter = new RoadChooseAdapter(roadOldMDLs, newRoadID);
		lv_road_menu.setAdapter(roadChooseAdapter);
		((MotorwayDetailActivity) getActivity()).setTitle(roadName);
		((MotorwayDetailActivity) getActivity()).setRoadoldIDString(newRoadID);
		((MotorwayDetailActivity) getActivity()).setTitle(roadName);
		// 再次加载高速道路的收费站和服务区的数据
		// Old overlays are removed before initData starts new requests that add markers and the
		// route line.
		myMapView.clear();
		hubStationMarkMDLList.clear();
		chargeStationMarkMDLList.clear();
		accidentEventMarkMDLList.clear();
		constructionEventMarkMDLList.clear();
		serviceMarkMDLList.clear();
		bounds.clear();
		roadPoiMDLList.clear();
		roadidStringList.clear();
		chargeStationInfoList.clear();
		hubStationInfoList.clear();
		roadPoiRemarkList.clear();
		servicePoiidList.clear();
		constructionEventList.clear();
		accidentEventList.clear();
		initData(newRoadID);

	}

	/**
	 * Lets the map view save its own state into the same bundle it will receive in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		myMapView.onSaveInstanceState(outState);
	}

	/**
	 * The map view is destroyed together with the fragment, after the superclass call.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		myMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		myMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		myMapView.onPause();
	}

	/**
	 * The endpoint request type is compared ignoring case, while the others must match exactly. A
	 * reply of any other type is parsed and only ends the loading dialog.
	 */
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		try {
			JSONObject obj = new JSONObject(result);
			if (type.equalsIgnoreCase(TrafficWS.getRoadLineLongLat)) {// 取得起始终止经纬度后进行的操作
				handleRoadRoute(obj);
			} else if (type.equals(TrafficWS.getRoadLines)) {// 后台加载收费站和服务区的数据
				doGetRoadLinesInfo(obj);
				doGetRoadCollectInfo(obj);
			} else if (type.equals(TrafficWS.getTrafficInfo)) {
				doEventInfo(obj);
			}
			// endLoading runs once the result is handled. A JSONException ends it in the catch.
			DialogHelper.endLoading();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogHelper.endLoading();
		}
	}

	/**
	 * Only construction and traffic events with both coordinates become markers; events of other
	 * types or with a missing coordinate are dropped. Each marker and its event ID are appended
	 * together, keeping the category lists aligned.
	 */
	private void doEventInfo(JSONObject jsonObject) {
		if (JsonUtil.GetJsonStatu(jsonObject)) {
			List<EventMDL> eventMDLList = JsonUtil.fromJson(jsonObject,
					new TypeToken<List<EventMDL>>() {
					}.getType());
			for (int i = 0; i < eventMDLList.size(); i++) {
				EventMDL eventMDL = eventMDLList.get(i);
				if (eventMDL.getEventtype().equals(
						EventTypeEnum.施工事件.getCode())) {// 施工信息
					if (!TextUtils.isEmpty(eventMDL.getCoor_x())
							&& !TextUtils.isEmpty(eventMDL.getCoor_y())) {
						MarkerMDL constructEventMarkMDL = myMapView
								.addOverlay(Double.parseDouble(eventMDL
														.getCoor_y()),
										Double.parseDouble(eventMDL.getCoor_x()),
										R.drawable.icon_map_navisearch_mapcon);
						constructionEventMarkMDLList.add(constructEventMarkMDL);
						constructionEventList.add(eventMDL.getEventId());
					}

				} else if (eventMDL.getEventtype().equals(
						EventTypeEnum.交通事件.getCode())) {// 交通事件
					if (!TextUtils.isEmpty(eventMDL.getCoor_x())
							&& !TextUtils.isEmpty(eventMDL.getCoor_y())) {
						MarkerMDL accidentEventMarkMDL = myMapView
								.addOverlay(Double.parseDouble(eventMDL
														.getCoor_y()),
										Double.parseDouble(eventMDL.getCoor_x()),
										R.drawable.icon_map_navisearch_mapsave);
						accidentEventMarkMDLList.add(accidentEventMarkMDL);
						accidentEventList.add(eventMDL.getEventId());
					}
				}
			}
		}
	}

	/**
	 * 判斷是否關注後該變按鈕內容
	 *
	 * @param jsonObject
	 */
	private void doGetRoadCollectInfo(JSONObject jsonObject) {
		if (JsonUtil.GetJsonStatu(jsonObject)) {
			String iscare = JsonUtil.GetStringWithData(jsonObject, "iscare");
			// iscare,0-未关注;1-已关注;
			if (iscare.equals("0")) {
				((MotorwayDetailActivity) getActivity()).setRightChecked(false);

			} else if (iscare.equals("1")) {
				((MotorwayDetailActivity) getActivity()).setRightChecked(true);

			}
		}
	}

	/**
	 * 将取得的服务区，收费站，以及施工信息json数据用Gson转化为列表
	 *
	 * @param jsonObject
	 */
	private void doGetRoadLinesInfo(JSONObject jsonObject) {
		if (JsonUtil.GetJsonStatu(jsonObject)) {
			Gson gson = new Gson();
			String leftData = JsonUtil.GetStringWithData(jsonObject, "left");// 左边的集合
			String rightData = JsonUtil.GetStringWithData(jsonObject, "right");// 右边的集合

			leftDataList = gson.fromJson(leftData,
					new TypeToken<List<MotorwayDetailMDL>>() {
					}.getType());
			rightDataList = gson.fromJson(rightData,
					new TypeToken<List<MotorwayDetailMDL>>() {
					}.getType());
			Collections.reverse(rightDataList);
			eventDispose();// 在地图上标出服务区，收费站，以及施工信息
		}
	}

	/**
	 * Route and bounds are set only when all four parsed values are greater than zero. For
	 * example, start (30.5, 114.3) and end (31.0, 112.1) pass, so the camera fits both points and
	 * a route is searched. If any value is 0, nothing is drawn and the camera stays at the
	 * position set in initMap.
	 */
	private void handleRoadRoute(JSONObject result) {
		if (JsonUtil.GetJsonStatu(result)) {
			JSONObject obj = JsonUtil.GetJsonObject(result, "data");// 取得起点和终点的经纬度
			startLat = StringUtils.Convert2Double(JsonUtil.GetString(obj,
					"startlatitude"));
			startLon = StringUtils.Convert2Double(JsonUtil.GetString(obj,
					"startlongitude"));
			endLat = StringUtils.Convert2Double(JsonUtil.GetString(obj,
					"endpoilatitude"));
			endLon = StringUtils.Convert2Double(JsonUtil.GetString(obj,
					"endpoilongitude"));
			if (startLat > 0 && startLon > 0 && endLat > 0 && endLon > 0) {
				bounds.add(new LatLngMDL(startLat, startLon));
				bounds.add(new LatLngMDL(endLat, endLon));
				myMapView.includeLatLngBounds(bounds);
				searchRoute(startLat, startLon, endLat, endLon);
			}
		}
	}

	/**
	 * Searches in the default driving mode; the result or failure comes back through listener.
	 */
	private void searchRoute(double startLat, double startLon, double endLat,
							 double endLon) {
		myMapView.searchDriveRoute(new LatLngMDL(startLat, startLon),
				new LatLngMDL(endLat, endLon),
				DriveModeEnum.DrivingDefault.getCode(), listener);
	}

	// 画出高速公路行驶的地图线
	private void drawLine(DrivePathMDL drive) {
		points.clear();
		for (int i = 0; i < drive.getSteps().size(); i++) {
			points.addAll(drive.getSteps().get(i).getPolyline());
		}
		myMapView.drawDriveRoute(
				getActivity().getResources().getDimensionPixelSize(R.dimen.space_3),
				Color.GREEN, points);
	}

	/**
	 * Each zoom button changes the zoom level by 0.5 per click.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_slide_menu_btn:
				showRoadChooseMenu();
				break;
			case R.id.btn_zoom_up:
				myMapView.zoomUp(0.5f);
				break;
			case R.id.btn_zoom_down:
				myMapView.zoomDown(0.5f);
				break;
			default:
				break;
		}
	}

	/**
	 * 显示或隐藏菜单
	 */
	private void showRoadChooseMenu() {
		if (lv_road_menu.isShown()) {
			lv_road_menu.setVisibility(View.GONE);
			iv_slideMenu
					.setImageResource(R.drawable.slide_menu_btn_close);
		} else {
			lv_road_menu.setVisibility(View.VISIBLE);
			iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_open);
		}
	}

}
