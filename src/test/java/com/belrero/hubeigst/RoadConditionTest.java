/*
 * Tests the sketch map (SimplePicActivity), the live road-condition tabs (RoadConditionActivity),
 * a report shown on ReportMapActivity, and the two-event AccidentInfoDialog. Reports are posted to
 * the test server through UserWS before the screens open, and the server's private "reports" list
 * is read by reflection to compare counts. Map tests turn picture pixels into touch coordinates
 * from the TileView's scale and scroll: dragToMiddle brings a point on screen, and tap then
 * single- or double-taps it. TileView children tagged with an id starting "E" are event markers,
 * and every other child counts as a road marker. List helpers find rows by exact text anywhere
 * under the window.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.hubeigst.model.PubTrafficColorMDL;
import com.belrero.hubeigst.sql.LoadPageSettingDAL;
import com.belrero.hubeigst.sql.SimpleMapRoadOldDAL;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.hubeigst.widget.gallery.dialog.AccidentInfoDialog;
import com.qozix.tileview.TileView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The road-condition sketch map and the live road conditions. */
public class RoadConditionTest extends AppTest {
	/** A picture of one pixel, as Base64 PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	@Test
	public void mapShowsColouredRoadsCountsAndTheTappedPointsEvents() {
		report("1015001", "光谷广场附近车多缓行。", PNG);
		MainActivity main = start(MainActivity.class);
		// Time passes before waiting, so the home screen's sync of the map picture and road-name
		// table has a chance to start.
		pass(2500);
		waitFor("the data sync", () -> new LoadPageSettingDAL(main).selectByMapid("simplemaps") != null
				&& roadNamesStored(main));
		click(main, R.id.btn_main_simplepic);
		SimplePicActivity map = (SimplePicActivity) next(main);

		waitFor("the counts", () -> text(map, R.id.textview_event1).equals("3"));
		assertEquals("3", text(map, R.id.textview_event2));
		// The third counter has to equal however many reports the server holds, including the one
		// posted above.
		assertEquals(String.valueOf(ReflectionHelpers.<List<?>> getField(server, "reports").size()), text(map, R.id.textview_event3));

		waitFor("the coloured map", () -> map.tileview != null && roadMarkers(map.tileview) > 0);
		PubTrafficColorMDL accident = point(map, "E001");
		Bitmap picture = ReflectionHelpers.getField(map.tileview, "bitmap");
		int x = Integer.parseInt(accident.getX()), y = Integer.parseInt(accident.getY());
		// The pixel one to the right of the accident point is expected to be painted the accident
		// red.
		assertEquals(Color.parseColor("#E53935"), picture.getPixel(x + 1, y));
		// Road markers exist but stay hidden until a double tap.
		assertEquals(0, visibleRoadMarkers(map.tileview));

		// The drag comes first because tap asserts that the point is on screen.
		dragToMiddle(map.tileview, x, y);
		tap(map.tileview, x, y, 1);
		waitFor("the event card", () -> screenText(map).contains("两车追尾事故"));
		// eventViews and eventids are parallel lists, so the index of "E001" picks its card.
		View card = map.eventViews.get(map.eventids.indexOf("E001"));
		assertEquals("G4京港澳高速", ((TextView) card.findViewById(R.id.tvRoadName)).getText().toString());
		assertEquals(View.VISIBLE, map.tileview.findViewWithTag("E001").getVisibility());
		card.findViewById(R.id.tvDetail).performClick();
		Intent road = nextIntent(map);
		assertEquals(MotorwayDetailActivity.class.getName(), road.getComponent().getClassName());
		// The card's detail link passes the road's id "1001" and its name without the "G4" prefix
		// shown on the card.
		assertEquals("1001", road.getStringExtra("roadoldid"));
		assertEquals("京港澳高速", road.getStringExtra("roadoldName"));
		card.findViewById(R.id.tvMore).performClick();
		assertEquals(RoadConditionActivity.class.getName(), nextIntent(map).getComponent().getClassName());

		tap(map.tileview, x, y, 2);
		// A double tap on the same point shows all 4 road markers.
		assertEquals(4, visibleRoadMarkers(map.tileview));
	}

	private static boolean roadNamesStored(MainActivity main) {
		List<?> names = new SimpleMapRoadOldDAL(main).selectAll();
		// A null or empty road table both count as not yet synced.
		return names != null && !names.isEmpty();
	}

	@Test
	public void mapOpenedBeforeTheFirstSyncFetchesItsPictureAndNamesNoRoadYet() {
		// Opened straight away: the home screen would start the sync, which races the map for the
		// road table.
		SimplePicActivity map = start(SimplePicActivity.class);
		waitFor("the coloured map", () -> map.tileview != null && map.colors != null && !map.colors.isEmpty());
		// Without the home screen's sync, no road names are stored, so no road markers appear and
		// the event card's road name is empty.
		assertEquals(0, roadMarkers(map.tileview));
		// The map picture is fetched by the map itself and stored, and only a size above 1000
		// bytes is checked.
		assertTrue(new LoadPageSettingDAL(map).selectByMapid("simplemaps").getImgStream().length > 1000);

		PubTrafficColorMDL accident = point(map, "E001");
		int x = Integer.parseInt(accident.getX()), y = Integer.parseInt(accident.getY());
		dragToMiddle(map.tileview, x, y);
		tap(map.tileview, x, y, 1);
		waitFor("the event card", () -> screenText(map).contains("两车追尾事故"));
		View card = map.eventViews.get(map.eventids.indexOf("E001"));
		assertEquals("", ((TextView) card.findViewById(R.id.tvRoadName)).getText().toString());
	}

	@Test
	public void liveConditionsListTipsAccidentsConstructionAndReports() {
		String first = "武汉北收费站出口排队约一公里。", later = "沌口长江大桥上桥车辆增多。";
		report("1015001", first, PNG);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_main_event);
		RoadConditionActivity live = (RoadConditionActivity) next(main);
		pass(300);
		waitFor("the travel tips", () -> screenText(live).contains("节假日车流量较大，武汉周边路段易出现拥堵。"));
		assertTrue(screenText(live).contains("雨天路滑，请控制车速，保持安全车距。"));

		click(live, R.id.rb_traffic_accident);
		pass(300);
		waitFor("the accidents", () -> screenText(live).contains("小客车与护栏碰撞，现场正在处置。"));
		View accident = row(live, "小客车与护栏碰撞，现场正在处置。");
		// Accident rows show the stake range in tv_post_content.
		assertEquals("K797+642~K797+242", ((TextView) accident.findViewById(R.id.tv_post_content)).getText().toString());
		accident.findViewById(R.id.ll_share).performClick();
		Intent share = nextIntent(live);
		// Sharing wraps an ACTION_SEND-style intent in a chooser, and the row text travels in the
		// inner intent's EXTRA_TEXT.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("小客车与护栏碰撞，现场正在处置。",
				share.<Intent> getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		accident.findViewById(R.id.ll_location).performClick();
		RoadNewsPoiActivity place = (RoadNewsPoiActivity) next(live);
		giveFix(LAT, LON);
		assertEquals("小客车与护栏碰撞，现场正在处置。", text(place, R.id.tv_content_news));
		// The place page ends its distance with "Km", while ReportMapActivity below uses "km".
		assertTrue(text(place, R.id.tv_dis), text(place, R.id.tv_dis).endsWith("Km"));
		click(place, R.id.btn_report);
		assertEquals(ReportActivity.class.getName(), nextIntent(place).getComponent().getClassName());

		click(live, R.id.rb_construction_accident);
		pass(300);
		waitFor("the construction", () -> screenText(live).contains("道路养护施工，封闭内侧车道，请减速慢行。"));

		click(live, R.id.rb_friend_report);
		pass(300);
		// Report rows prefix the remark with a type label: 1015001 gives "拥堵", 1015004 "遗洒",
		// 1015005 "积水" and 1015003 "事故".
		waitFor("the reports", () -> screenText(live).contains("拥堵:" + first));
		report("1015004", later, PNG);
		// A report posted after the tab loaded does not show until the list is pulled to refresh.
		assertFalse(screenText(live).contains("遗洒:" + later));
		pull(live);
		waitFor("the new report", () -> screenText(live).contains("遗洒:" + later));
	}

	@Test
	public void reportsComeTenAPage() {
		// Posts until the server holds at least 12 reports, however many earlier steps or setup
		// left behind, so a second page must exist.
		while (ReflectionHelpers.<List<?>> getField(server, "reports").size() < 12)
			report("1015005", "汉江大桥桥面积水。", PNG);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_main_event);
		RoadConditionActivity live = (RoadConditionActivity) next(main);
		click(live, R.id.rb_friend_report);
		pass(300);
		waitFor("the first page", () -> screenText(live).contains("积水:汉江大桥桥面积水。"));
		ListView list = (ListView) row(live, "积水:汉江大桥桥面积水。").getParent();
		// One page is 10 rows, plus a footer view.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The last adapter position is the footer, and its first child is the "加载更多" text.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("加载更多", more.getText().toString());
		more.performClick();
		waitFor("the next page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() > 10);
	}

	@Test
	public void reportOnTheMapWithItsPhotosFullSize() {
		String remark = "前方两车剐蹭，占用超车道。";
		// Two photos are joined with a comma, as the files parameter expects.
		report("1015003", remark, PNG + "," + PNG);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_main_event);
		RoadConditionActivity live = (RoadConditionActivity) next(main);
		click(live, R.id.rb_friend_report);
		pass(300);
		waitFor("the report", () -> screenText(live).contains("事故:" + remark));
		row(live, "事故:" + remark).findViewById(R.id.ll_reportdetail).performClick();
		ReportMapActivity reportMap = (ReportMapActivity) next(live);
		giveFix(LAT, LON);
		waitFor("the report's details", () -> text(reportMap, R.id.tvContent).equals(remark));
		assertEquals("事故", text(reportMap, R.id.tvType));
		assertEquals("匿名用户", text(reportMap, R.id.tvName));
		assertTrue(text(reportMap, R.id.tvDistance).endsWith("km"));

		ViewGroup pictures = (ViewGroup) reportMap.findViewById(R.id.llPics);
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		BigImageActivity big = (BigImageActivity) next(reportMap);
		// Clicking the second thumbnail is expected to open the viewer reading "1/2", and moving
		// the pager to item 1 changes it to "2/2".
		assertTrue(screenText(big).contains("1/2"));
		((ViewPager) big.findViewById(R.id.pic_gallery)).setCurrentItem(1);
		assertTrue(screenText(big).contains("2/2"));
	}

	@Test
	public void eventDetailsPageByPage() {
		MainActivity main = start(MainActivity.class);
		new AccidentInfoDialog(main, Arrays.asList("E001", "E002"));
		waitFor("both events", () -> ShadowDialog.getLatestDialog() != null
				&& ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp_accident)).getAdapter().getCount() == 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> shown = texts(dialog.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("两车追尾事故，占用第二车道，车辆缓慢通行。"));
		assertTrue(shown.toString(), shown.contains("K1124+814~K1125+414"));
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	/** The row of a list on the screen that shows the text. */
	private static View row(Activity activity, String text) {
		View row = row(activity.getWindow().getDecorView(), text);
		if (row == null) throw new AssertionError("no row shows " + text);
		return row;
	}

	/**
	 * Depth-first search in child order. A child is returned only when its parent is a ListView
	 * and one of the child's texts equals the given text exactly, since contains on a list
	 * compares whole elements. Non-group views yield null.
	 */
	private static View row(View view, String text) {
		if (!(view instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (view instanceof ListView && texts(child).contains(text)) return child;
			View found = row(child, text);
			if (found != null) return found;
		}
		return null;
	}

	/** A finger pull down the list on the page shown. */
	private static void pull(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_road_content);
		View frame = null;
		// The page on show is the pager child laid out at currentItem times the pager's width,
		// e.g. item 2 of a 1080 px pager sits at left 2160.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
				frame = pager.getChildAt(i).findViewById(R.id.mprl_ptr_framelayout);
		// Drags 500 px straight down from (100, 100) to (100, 600) on that page's pull-to-refresh
		// frame.
		drag(frame, 100, 100, 100, 600);
		pass(300);
	}

	private static void report(String type, String remark, String files) {
		// Every report is posted as user "0" at the same coordinates and place, so only type,
		// remark and files vary.
		post(UserWS.addMyTrafficReport, UserWS.addMyTrafficReportParams(type, "0", "30.62", "114.21", "京港澳高速武汉段", files, remark));
	}

	private static PubTrafficColorMDL point(SimplePicActivity map, String eventid) {
		// Returns the first coloured point whose event ids include the id.
		for (PubTrafficColorMDL point : map.colors)
			if (point.getEventids().contains(eventid)) return point;
		throw new AssertionError("no point for " + eventid);
	}

	private static int roadMarkers(TileView tileView) {
		int n = 0;
		for (int i = 0; i < tileView.getChildCount(); i++)
			if (!String.valueOf(tileView.getChildAt(i).getTag()).startsWith("E")) n++;
		return n;
	}

	private static int visibleRoadMarkers(TileView tileView) {
		int n = 0;
		for (int i = 0; i < tileView.getChildCount(); i++) {
			View child = tileView.getChildAt(i);
			if (!String.valueOf(child.getTag()).startsWith("E") && child.getVisibility() == View.VISIBLE) n++;
		}
		return n;
	}

	/** Finger taps (one, or two for a double tap) on the map picture's pixel (x, y), then the double-tap wait. */
	private static void tap(TileView tileView, int x, int y, int taps) {
		// Picture pixel to view coordinate is pixel times scale minus scroll: x = 800, scale 0.5,
		// scrollX 100 gives vx = 300.
		float vx = (float) (x * tileView.getScale()) - tileView.getScrollX();
		float vy = (float) (y * tileView.getScale()) - tileView.getScrollY();
		assertTrue("off the screen", vx >= 0 && vy >= 0 && vx < tileView.getWidth() && vy < tileView.getHeight());
		long now = SystemClock.uptimeMillis();
		// Each tap is a down and an up 50 ms apart, and taps start 150 ms apart, so two taps fall
		// within the standard double-tap timeout.
		for (int i = 0; i < taps; i++, now += 150) {
			tileView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
			tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, vx, vy, 0));
		}
		pass(500);
	}

	/** A finger drag that brings the map picture's pixel (x, y) to the middle of the screen, held still before lifting. */
	private static void dragToMiddle(TileView tileView, int x, int y) {
		// dx and dy are how far the point lies from the view's centre. For width 1080 and a point
		// at view x 1500, dx = 960.
		float dx = (float) (x * tileView.getScale()) - tileView.getScrollX() - tileView.getWidth() / 2f;
		float dy = (float) (y * tileView.getScale()) - tileView.getScrollY() - tileView.getHeight() / 2f;
		// The finger starts at the edge on the side the point lies, so the full distance fits on
		// screen: with dx = 960 it starts at x 1079 and ends at 119.
		float sx = dx > 0 ? tileView.getWidth() - 1 : 0, sy = dy > 0 ? tileView.getHeight() - 1 : 0;
		long now = SystemClock.uptimeMillis();
		tileView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		for (int i = 1; i <= 10; i++)
			tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, sx - dx * i / 10, sy - dy * i / 10, 0));
		// A last move at the end point 200 ms after the final step keeps the velocity measured at
		// lift near zero, so the drag lands where computed instead of flinging on.
		tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, sx - dx, sy - dy, 0));
		tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 450, MotionEvent.ACTION_UP, sx - dx, sy - dy, 0));
		pass(500);
	}
}
