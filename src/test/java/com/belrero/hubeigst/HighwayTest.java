/*
 * Exercises the highway screens against the local test server. Most tests fill the local road
 * tables with syncRoads straight from the server's file answers, then open a road with openRoad.
 * openRoad waits until the sections list shows 收费站. The first test instead lets the home screen
 * run its own sync and reaches the highway list through its button. Rows, markers and dialogs are
 * found by their shown texts, their icons or as the latest dialog. Follows and keeps are checked
 * after a login, through the server or the collection screen.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.sql.DatabaseHelper;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.hubeigst.webservice.UserWS;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Highways, a road's details, following roads and cameras. */
public class HighwayTest extends AppTest {

	@Test
	public void highwaysNearFollowedAndAll() {
		MainActivity main = start(MainActivity.class);
		// The home screen's pull-to-refresh starts the data sync after a second.
		pass(3000);
		// Road 1004 in the local table is taken as the sign that the sync has stored the roads.
		waitFor("the data sync", () -> new RoadOldDAL(context()).selectByRoadOldid("1004") != null);
		click(main, R.id.btn_main_hightway);
		HighwayActivity highway = (HighwayActivity) next(main);
		// The near-roads list is expected to fill only after this fix reaches the device.
		giveFix(LAT, LON);
		waitFor("the near roads", () -> screenText(highway).contains("km"));
		// screenText joins texts with " | ", so this checks order and adjacency: the first road's
		// two counts and its distance come just before the next road's name.
		assertTrue(screenText(highway), screenText(highway).contains("京港澳高速 | 1 | 1 | 11.5km | 沪渝高速"));

		click(highway, R.id.rb_attention_road);
		// Logged out, the followed-roads tab only shows a toast.
		assertEquals("请先登陆！", ShadowToast.getTextOfLatestToast());

		click(highway, R.id.rb_allhighway);
		// Moving the looper clock on lets the all-roads tab's delayed work run. The wait then
		// needs every distance gone and each road with its counts, in this order.
		pass(2000);
		waitFor("all roads with their counts", () -> !screenText(highway).contains("km")
				&& screenText(highway).contains("京港澳高速 | 1 | 1 | 沪渝高速 | 1 | 1 | 福银高速 | 1 | 沪蓉高速 | 1"));
		ListView list = (ListView) highway.findViewById(R.id.listView);
		// Position 2 is the third road listed; the laid-out child is passed as the clicked view.
		list.performItemClick(list.getChildAt(2), 2, 0);
		MotorwayDetailActivity road = (MotorwayDetailActivity) next(highway);
		assertEquals("福银高速", text(road, R.id.tvBaseTitle));
	}

	@Test
	public void searchByName() throws Exception {
		syncRoads();
		HighwayActivity highway = start(HighwayActivity.class);
		// The right button opens the search screen, which lists all four synced roads before any
		// keyword is typed.
		highway.getRightButton().performClick();
		SearchActivity search = (SearchActivity) next(highway);
		ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		assertEquals(4, list.getAdapter().getCount());
		((EditText) search.findViewById(R.id.et_keyword)).setText("沪");
		click(search, R.id.btn_search);
		// A one-character keyword narrows the list to the two roads whose names contain it, and
		// position 1 opens the second of them.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		MotorwayDetailActivity road = (MotorwayDetailActivity) next(search);
		assertEquals("沪蓉高速", text(road, R.id.tvBaseTitle));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void sectionsWithStationAndInterchange() throws Exception {
		syncRoads();
		login("13900001203");
		MotorwayDetailActivity road = openRoad("1001", "京港澳高速");
		assertEquals("广州方向", text(road, R.id.tv_backwards));
		assertEquals("北京方向", text(road, R.id.tv_ahead));
		// A stake with no fraction: 1040 is K1040+000.
		View toll = row(road, "大悟收费站");
		// The row shows the stake without a space; the station dialog below shows it with a space
		// after K.
		assertTrue(texts(toll).toString(), texts(toll).contains("K1040+000"));
		toll.findViewById(R.id.ll_hub).performClick();
		// The latest dialog is the one the row's click just showed.
		Dialog station = ShadowDialog.getLatestDialog();
		assertEquals("K 1040+000", ((TextView) station.findViewById(R.id.tv_post_num)).getText().toString());
		assertTrue(texts(station.getWindow().getDecorView()).contains("京港澳高速"));
		station.findViewById(R.id.btn_Close).performClick();

		View hub = row(road, "横店枢纽");
		hub.findViewById(R.id.ll_hub).performClick();
		// An interchange offers a chooser, expected to list three roads. Picking position 1
		// switches this same screen to that road, with no new screen started.
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView roads = (ListView) chooser.findViewById(R.id.lv_choose_road);
		assertEquals(3, roads.getAdapter().getCount());
		roads.performItemClick(null, 1, 0);
		idle();
		assertEquals("福银高速", text(road, R.id.tvBaseTitle));
		waitFor("the other road's sections", () -> screenText(road).contains("随州收费站"));
		assertEquals("银川方向", text(road, R.id.tv_backwards));
		assertEquals("福州方向", text(road, R.id.tv_ahead));
		// The follow box and the tabs now act on the road chosen.
		click(road, R.id.cb_right);
		waitFor("the follow", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The server's followed roads for this user must start with 1003, the chosen road's id,
		// not 1001, which the screen opened with.
		assertEquals("1003", new JSONObject(post(UserWS.getMyRoad, UserWS.getMyRoadParams(CurrApplication.user.getUserid())))
				.getJSONArray("data").getJSONObject(0).getString("roadoldid"));
		click(road, R.id.rb_motorway_camera);
		waitFor("the road's cameras", () -> screenText(road).contains("G70福银高速 K927+223"));
		click(road, R.id.rb_motorway_accident);
		// The events tab loads after a delay, so the clock is moved on before waiting.
		pass(2000);
		waitFor("the road's events", () -> screenText(road).contains("货车侧翻事故，占用应急车道和第一车道。"));
	}

	@Test
	public void sectionsWithCameraEventSignAndServiceArea() throws Exception {
		syncRoads();
		MotorwayDetailActivity road = openRoad("1001", "京港澳高速");
		// Signs stand on the first section in both directions.
		View first = row(road, "大悟收费站");
		// Both directions' sign icons must be visible, and each click must toast its side followed
		// by " information".
		for (String side : new String[] { "left", "right" }) {
			View sign = first.findViewById(side.equals("left") ? R.id.iv_left_information : R.id.iv_right_information);
			assertEquals(View.VISIBLE, sign.getVisibility());
			sign.performClick();
			assertEquals(side + " information", ShadowToast.getTextOfLatestToast());
		}
		// The first section's left camera icon opens a dialog that shows the camera's title once
		// its picture data has loaded.
		row(road, "大悟收费站").findViewById(R.id.iv_left_monitor).performClick();
		Dialog camera = ShadowDialog.getLatestDialog();
		waitFor("the camera's picture", () -> texts(camera.getWindow().getDecorView()).contains("G4京港澳高速 K1072+432"));

		View section = row(road, "孝感北收费站");
		section.findViewById(R.id.iv_left_car_accident).performClick();
		// The event opens a new dialog, so the wait lets it replace the camera dialog as the
		// latest before it is read.
		waitFor("the event", () -> ShadowDialog.getLatestDialog() != camera);
		Dialog event = ShadowDialog.getLatestDialog();
		assertTrue(texts(event.getWindow().getDecorView()).toString(),
				texts(event.getWindow().getDecorView()).contains("两车追尾事故，占用第二车道，车辆缓慢通行。"));

		// The left service-area label shows a short name; tapping its block opens that service
		// area's own screen.
		assertEquals("孝感", ((TextView) section.findViewById(R.id.tv_left_eating)).getText().toString());
		section.findViewById(R.id.ll_left_eating).performClick();
		Activity service = next(road);
		assertEquals("孝感服务区", text(service, R.id.tvBaseTitle));
	}

	@Test
	public void eventsTab() throws Exception {
		syncRoads();
		MotorwayDetailActivity road = openRoad("1001", "京港澳高速");
		click(road, R.id.rb_motorway_accident);
		pass(2000);
		waitFor("the road's events", () -> screenText(road).contains("两车追尾事故，占用第二车道，车辆缓慢通行。"));
		// An event row shows its stake range and the two points it lies between, each joined by
		// the screenText separator.
		assertTrue(screenText(road), screenText(road).contains("K1124+814~K1125+414 | 站点： | 孝感北收费站~横店枢纽"));
		assertTrue(screenText(road), screenText(road).contains("道路养护施工，封闭内侧车道，请减速慢行。"));
		// This construction text must not appear among this road's events.
		assertFalse(screenText(road).contains("桥梁检修施工"));
	}

	@Test
	public void mapTabWithRouteAndMarkers() throws Exception {
		syncRoads();
		MotorwayDetailActivity road = openRoad("1001", "京港澳高速");
		click(road, R.id.rb_motorway_road_map);
		// find walks the decor view depth first and takes the first MapView.
		MapView map = find(road.getWindow().getDecorView(), MapView.class);
		// 7 stations and interchanges, 2 service areas seen from each side, an accident and a construction.
		waitFor("the route and markers", () -> map.getPolylines().size() == 1 && map.getMarkers().size() == 13);
		// markerClickListener is the map view's private listener field; calling it plays a tap on
		// a marker.
		MapView.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "markerClickListener");

		// A station marker starts the point screen with the whole list of points and the tapped
		// one's index, so the name is read from pois at that index.
		tap.onMarkerClick(marker(map, R.drawable.icon_map_navisearch_station_f1));
		Intent poi = nextIntent(road);
		@SuppressWarnings("unchecked")
		List<MyMapPoiMDL> pois = (List<MyMapPoiMDL>) poi.getSerializableExtra("pois");
		assertEquals(MapPoiActivity.class.getName(), poi.getComponent().getClassName());
		assertEquals("大悟收费站", pois.get(poi.getIntExtra("index", -1)).getName());

		// A service-area marker opens that area's screen directly.
		tap.onMarkerClick(marker(map, R.drawable.icon_map_navisearch_service_f1));
		assertEquals("孝感服务区", text(next(road), R.id.tvBaseTitle));

		// The accident marker shows a dialog rather than a screen, with the event text once it has
		// loaded.
		tap.onMarkerClick(marker(map, R.drawable.icon_map_navisearch_mapsave));
		waitFor("the accident", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("两车追尾事故，占用第二车道，车辆缓慢通行。"));
	}

	@Test
	public void camerasTab() throws Exception {
		syncRoads();
		MotorwayDetailActivity road = openRoad("1001", "京港澳高速");
		click(road, R.id.rb_motorway_camera);
		GridView grid = (GridView) road.findViewById(R.id.gv_monitor_camera);
		waitFor("the cameras", () -> grid.getAdapter() != null);
		// The grid must list the road's three cameras in this order.
		assertTrue(screenText(road), screenText(road).contains("G4京港澳高速 K1072+432 | G4京港澳高速 K1161+626 | G4京港澳高速 K1244+063"));
		grid.performItemClick(null, 1, 0);
		Dialog camera = ShadowDialog.getLatestDialog();
		waitFor("the camera's picture", () -> texts(camera.getWindow().getDecorView()).contains("G4京港澳高速 K1161+626"));
		// Position 1 opens the second camera, and the dialog's pager must hold just that one
		// camera.
		assertEquals(1, ((ViewPager) camera.findViewById(R.id.vp_monitor)).getAdapter().getCount());
	}

	@Test
	public void followAndUnfollowARoad() throws Exception {
		syncRoads();
		MotorwayDetailActivity road = openRoad("1002", "沪渝高速");
		click(road, R.id.cb_right);
		// Logged out, the follow box only shows a toast asking to log in.
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());

		login("13900001201");
		// After the login the road screen is opened again, now with a user set.
		road = openRoad("1002", "沪渝高速");
		click(road, R.id.cb_right);
		waitFor("the follow", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));

		HighwayActivity highway = start(HighwayActivity.class);
		click(highway, R.id.rb_attention_road);
		waitFor("the followed roads", () -> screenText(highway).contains("沪渝高速"));
		// Only the followed road may be listed, not a road that was not followed.
		assertFalse(screenText(highway).contains("京港澳高速"));
		ListView list = (ListView) highway.findViewById(R.id.listView);
		list.performItemClick(null, 0, 0);
		MotorwayDetailActivity followed = (MotorwayDetailActivity) next(highway);
		waitFor("the sections", () -> screenText(followed).contains("收费站"));
		ListView sections = (ListView) followed.findViewById(R.id.xListView_watch);
		Object shown = sections.getAdapter();
		// The finger goes down at y 50 and moves through about 233 and 417 to 600, a pull of 550
		// pixels. The refresh is seen when a new adapter object replaces the one shown.
		drag(sections, 100, 50, 100, 600);
		waitFor("the refreshed sections", () -> sections.getAdapter() != shown);
		click(followed, R.id.cb_right);
		waitFor("the unfollow", () -> "删除收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		HighwayActivity again = start(HighwayActivity.class);
		click(again, R.id.rb_attention_road);
		// With its only follow removed, the followed tab shows its empty-list text.
		waitFor("no followed roads", () -> screenText(again).contains("暂无数据"));
	}

	@Test
	public void keepACameraAndDropItInMyCollection() throws Exception {
		syncRoads();
		login("13900001202");
		MotorwayDetailActivity road = openRoad("1001", "京港澳高速");
		click(road, R.id.rb_motorway_camera);
		GridView grid = (GridView) road.findViewById(R.id.gv_monitor_camera);
		waitFor("the cameras", () -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		Dialog camera = ShadowDialog.getLatestDialog();
		waitFor("the camera's picture", () -> texts(camera.getWindow().getDecorView()).contains("G4京港澳高速 K1072+432"));
		// The collect box in the camera dialog keeps the camera for the logged-in user.
		camera.findViewById(R.id.cb_monitor_collect).performClick();
		waitFor("the keep", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));

		UserActivity user = start(UserActivity.class);
		click(user, R.id.relayout_mycollect);
		MyCollectActivity collect = (MyCollectActivity) next(user);
		// The collection's camera tab must list exactly the one kept camera.
		click(collect, R.id.rb_motorway_pic);
		GridView kept = (GridView) collect.findViewById(R.id.gv_camera);
		waitFor("the kept cameras", () -> kept.getAdapter() != null && kept.getAdapter().getCount() == 1);
		assertTrue(screenText(collect).contains("G4京港澳高速 K1072+432"));
		kept.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor("the camera's picture", () -> texts(dialog.getWindow().getDecorView()).contains("G4京港澳高速 K1072+432"));
		// The same box, in the dialog opened from the collection, drops the camera. After that the
		// grid empties and the empty text shows.
		dialog.findViewById(R.id.cb_monitor_collect).performClick();
		waitFor("the drop", () -> "删除成功!!!".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("the empty list", () -> kept.getAdapter().getCount() == 0 && screenText(collect).contains("暂无数据"));
	}

	/** Fills the local roads and their points as MainActivity's data sync does. */
	private static void syncRoads() throws Exception {
		// Each table is filled at version 1 from the server's file answer for its name, with no
		// screen involved.
		DatabaseHelper helper = new DatabaseHelper(context());
		helper.updateRoadOld(1, new JSONObject(post(SysWS.getFile, SysWS.getFileParams("roadold"))));
		helper.updateRoadPoi(1, new JSONObject(post(SysWS.getFile, SysWS.getFileParams("roadpoi"))));
	}

	/** A road's screen, opened as the highway lists open it, with its sections shown. */
	private static MotorwayDetailActivity openRoad(String roadoldid, String name) {
		Intent intent = new Intent(context(), MotorwayDetailActivity.class);
		intent.putExtra("roadoldid", roadoldid);
		intent.putExtra("roadoldName", name);
		MotorwayDetailActivity road = start(MotorwayDetailActivity.class, intent);
		// Returns only once a section row is shown, so callers can look rows up at once.
		waitFor("the sections", () -> screenText(road).contains("收费站"));
		return road;
	}

	/** The row of the sections list that shows the point's name. */
	private static View row(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.xListView_watch);
		// Only rows laid out now are searched, so a section below the visible part is not found;
		// the failure prints the whole screen's text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(name))
				return list.getChildAt(i);
		throw new AssertionError(name + " is not shown: " + screenText(activity));
	}

	/** The first marker with the icon. */
	private static Marker marker(MapView map, int icon) {
		// Each marker's icon is matched by the resource it was created from, read through its
		// shadow, in the map's marker order.
		for (Marker marker : map.getMarkers())
			if (shadowOf(marker.getIcon()).getCreatedFromResId() == icon)
				return marker;
		throw new AssertionError("no marker with icon " + icon);
	}

	private static <V extends View> V find(View view, Class<V> type) {
		// Searches depth first, the view itself before its children, and returns the first match
		// or null.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
