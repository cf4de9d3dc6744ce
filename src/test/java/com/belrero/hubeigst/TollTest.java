package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.RoadPoiMDL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.lib.string.StringUtils;
import com.qozix.tileview.TileView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** Toll prices between two toll stations: the toll map, the choice by name, the nearest station. */
public class TollTest extends AppTest {

	private static ActivityController<TrafficPriceMapActivity> openMap(MainActivity main) {
		click(main, R.id.btn_main_trafficprice);
		ActivityController<TrafficPriceMapActivity> controller = Robolectric.buildActivity(TrafficPriceMapActivity.class, nextIntent(main)).setup();
		waitFor("the toll map", () -> controller.get().tileview != null);
		return controller;
	}

	/** Pans the station into view and taps it, then waits out the double-tap time. */
	private static void tap(TrafficPriceMapActivity map, String poiid) {
		RoadPoiMDL station = new RoadPoiDAL(context()).selectByPoiid(poiid);
		TileView tileview = map.tileview;
		pass(100);
		int x = (int) (StringUtils.Convert2Int(station.getPicx()) / 2 * tileview.getScale());
		int y = (int) (StringUtils.Convert2Int(station.getPicy()) / 2 * tileview.getScale());
		tileview.scrollTo(x - tileview.getWidth() / 2, y - tileview.getHeight() / 2);
		touch(map, x - tileview.getScrollX(), y - tileview.getScrollY());
	}

	/** A finger's tap on the view, where it is on the screen. */
	private static void press(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger's tap on the screen, then the double-tap time. */
	private static void touch(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		pass(500);
	}

	/** The name on the station's pop-up, which is on the screen below the title bar. */
	private static String popName(TrafficPriceMapActivity map) {
		assertSame("the station's pop-up is on the map", map.tileview, map.popView.getParent());
		pass(100);
		int[] at = new int[2];
		map.popView.getLocationInWindow(at);
		assertTrue("the pop-up is in view", at[0] >= 0 && at[0] + map.popView.getWidth() <= map.tileview.getWidth()
				&& at[1] >= ((View) map.btnLeft.getParent()).getBottom());
		return map.tvName.getText().toString();
	}

	private static List<String> rows(ListView list) {
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = texts(list.getAdapter().getView(i, null, list)).get(0);
		return Arrays.asList(names);
	}

	private static void pick(ListView list, String name) {
		int i = rows(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void tollOfTwoStationsTappedOnTheMap() throws IOException {
		TrafficPriceMapActivity map = openMap(syncedHome()).get();
		pass(100);
		// The map (white) reaches the screen's bottom corners, past the window's grey.
		Bitmap screen = screenshot(map.getWindow().getDecorView(), "toll-map");
		assertEquals(Color.WHITE, screen.getPixel(0, screen.getHeight() - 1));
		assertEquals(Color.WHITE, screen.getPixel(screen.getWidth() - 1, screen.getHeight() - 1));

		// The top station's pop-up, below the title bar; the start chosen there is then changed.
		tap(map, "P3005");
		assertEquals("十堰收费站", popName(map));
		press(map, map.btnStart);
		assertSame(map.tileview, map.startMarker.getParent());
		tap(map, "P1004");
		assertEquals("汉阳收费站", popName(map));
		assertEquals("京港澳高速", map.tvRoad.getText().toString());
		press(map, map.btnStart);
		tap(map, "P2005");
		assertEquals("仙桃收费站", popName(map));
		press(map, map.btnEnd);
		waitFor("the toll", () -> map.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
		// 汉阳 - 军山 on G4 (24.648 km), then 军山 - 仙桃 on G50 (71.887 km): 96.5 km at 0.45 to 1.35 yuan a km.
		assertEquals("汉阳收费站/仙桃收费站", text(map, R.id.tvSearch));
		assertEquals("全程96.5公里", text(map, R.id.tvMiles1));
		assertEquals(Arrays.asList("43", "66", "87", "109", "130"), Arrays.asList(text(map, R.id.tvPrice1_1),
				text(map, R.id.tvPrice1_2), text(map, R.id.tvPrice1_3), text(map, R.id.tvPrice1_4), text(map, R.id.tvPrice1_5)));

		click(map, R.id.llPrice1);
		TrafficPriceActivity price = (TrafficPriceActivity) next(map);
		assertEquals("汉阳收费站 至 仙桃收费站", text(price, R.id.tvBaseTitle));
		assertEquals("96.5公里", text(price, R.id.tvMiles));
		assertEquals("43", text(price, R.id.tvPrice1));
		assertEquals("130", text(price, R.id.tvPrice5));
		assertEquals(Arrays.asList("汉阳收费站", "军山枢纽", "军山枢纽", "仙桃收费站"), texts(price.findViewById(R.id.llRoute)));
	}

	@Test
	public void stationsChosenByNameRoadOrHistory() {
		MainActivity main = syncedHome();
		ActivityController<TrafficPriceMapActivity> controller = openMap(main);
		TrafficPriceMapActivity map = controller.get();
		click(map, R.id.tvSearch);
		controller.pause().stop();
		TrafficPriceSelectStartEndActivity select = (TrafficPriceSelectStartEndActivity) next(map);

		// The start by a search of its name, the end by its road and then the road's toll stations.
		EditText start = (EditText) select.findViewById(R.id.et_start);
		start.requestFocus();
		start.setText("汉阳");
		ListView search = (ListView) select.findViewById(R.id.lv_search);
		assertEquals(Arrays.asList("汉阳收费站"), rows(search));
		pick(search, "汉阳收费站");
		assertEquals(View.GONE, search.getVisibility());
		select.findViewById(R.id.et_end).requestFocus();
		click(select, R.id.ivEnd);
		ListView roads = (ListView) select.findViewById(R.id.lv_highway);
		assertEquals(Arrays.asList("G4京港澳高速", "G50沪渝高速", "G70福银高速", "G42沪蓉高速"), rows(roads));
		pick(roads, "G50沪渝高速");
		ListView stations = (ListView) select.findViewById(R.id.lv_station);
		assertEquals(Arrays.asList("黄石收费站", "鄂州收费站", "纸坊收费站", "仙桃收费站", "潜江收费站", "荆州收费站"), rows(stations));
		pick(stations, "仙桃收费站");
		assertEquals("仙桃收费站", text(select, R.id.et_end));
		click(select, R.id.btn_go);
		assertEquals(true, select.isFinishing());

		// Back on the map, which shows the route of the two.
		controller.restart().resume();
		waitFor("the toll", () -> map.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
		assertEquals("汉阳收费站/仙桃收费站", text(map, R.id.tvSearch));
		assertEquals("全程96.5公里", text(map, R.id.tvMiles1));

		// Leaving the map with the stations chosen and opening it again: they show once its map is made.
		click(map, R.id.btnLeft);
		TrafficPriceMapActivity again = openMap(main).get();
		waitFor("the toll", () -> again.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
		assertEquals("汉阳收费站/仙桃收费站", text(again, R.id.tvSearch));

		// The choice screen now offers the earlier stations.
		click(again, R.id.tvSearch);
		select = (TrafficPriceSelectStartEndActivity) next(again);
		ListView history = (ListView) select.findViewById(R.id.lv_history);
		assertEquals(Arrays.asList("汉阳收费站", "仙桃收费站"), rows(history));
		select.findViewById(R.id.et_start).requestFocus();
		pick(history, "仙桃收费站");
		assertEquals("仙桃收费站", text(select, R.id.et_start));
		assertEquals("P2005", GlobalData.Price_StartPoiid);
	}

	@Test
	public void choiceRefusesUnknownAndEqualStations() {
		TrafficPriceMapActivity map = openMap(syncedHome()).get();
		click(map, R.id.tvSearch);
		TrafficPriceSelectStartEndActivity select = (TrafficPriceSelectStartEndActivity) next(map);
		EditText start = (EditText) select.findViewById(R.id.et_start), end = (EditText) select.findViewById(R.id.et_end);
		start.setText("武汉收费站");
		click(select, R.id.btn_go);
		assertEquals("请选择正确的起始站", ShadowToast.getTextOfLatestToast());
		start.setText("汉阳收费站");
		end.setText("汉阳收费站");
		click(select, R.id.btn_go);
		assertEquals("起始站和终点站不能相同", ShadowToast.getTextOfLatestToast());
		assertEquals(false, select.isFinishing());

		// A station picked from the search and then typed over is the one typed.
		start.requestFocus();
		start.setText("汉阳");
		pick((ListView) select.findViewById(R.id.lv_search), "汉阳收费站");
		start.setText("仙桃收费站");
		click(select, R.id.btn_go);
		assertEquals(true, select.isFinishing());
		assertEquals("P2005", GlobalData.Price_StartPoiid);
	}

	@Test
	public void nearestStationNeedsAFix() {
		TrafficPriceMapActivity map = openMap(syncedHome()).get();
		click(map, R.id.btnLocation);
		assertNull("no station without a fix", map.popView.getParent());

		giveFix(LAT, LON);
		click(map, R.id.btnLocation);
		waitFor("the nearest station", () -> map.popView.getParent() != null);
		assertEquals("汉阳收费站", popName(map));
		assertNotNull(map.selectStation);
		assertEquals("P1004", map.selectStation.getPoiid());
		// The map is centred on the station, the pop-up's bottom middle.
		int[] at = new int[2];
		map.popView.getLocationInWindow(at);
		assertEquals(map.tileview.getWidth() / 2, at[0] + map.popView.getWidth() / 2, 1);
		assertEquals(map.tileview.getHeight() / 2, at[1] + map.popView.getHeight(), 1);
	}
}
