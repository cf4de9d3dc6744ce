/*
 * Drives the app's service screens under Robolectric and checks what they show and which
 * activities or intents they start. It covers the service hub's notices, rescue call and entries;
 * nearby and name-searched service areas with their detail screen; nearby repair places; the
 * hotline book with its letter index and search; and a detail opened directly by id. Each test
 * starts an activity, waits on a condition over its views, then follows a click to the next
 * activity or intent and asserts on it.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Service areas, repair places and hotlines, from the home screen's service entry. */
public class ServiceTest extends AppTest {

	/**
	 * Builds each row view from the adapter instead of reading the list's children, so rows
	 * scrolled out of view are read too. Each row is its texts joined by one space, so a name and
	 * a distance give "鄂州服务区 37.6km".
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}

	/**
	 * Clicks with a freshly built row view, using i as both position and id, then calls idle()
	 * before the test looks for what the click started.
	 */
	private static void clickRow(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	@Test
	public void serviceNoticesRescueAndEntries() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_main_service);
		HighwayServiceActivity service = (HighwayServiceActivity) next(main);
		ViewPager pager = (ViewPager) service.findViewById(R.id.pager);
		// Both parts are needed: a count of 2 alone does not mean the pager already has a page
		// view to click.
		waitFor("the notices", () -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		WebViewActivity page = (WebViewActivity) next(service);
		// The expected URL swaps the API path for the notice page, so a base ending in
		// "/AppAPIServer/index.php?/" becomes one ending in "/page/news/N103.html".
		assertEquals(server.baseUrl().replace("/AppAPIServer/index.php?/", "/page/news/N103.html"),
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		click(service, R.id.rl_btn_rescue);
		Intent call = nextIntent(service);
		// Rescue places the call at once with ACTION_CALL rather than opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02712122", call.getDataString());
		click(service, R.id.rl_btn_servicearea);
		assertEquals(MotorwayServiceStationActivity.class.getName(), nextIntent(service).getComponent().getClassName());
		click(service, R.id.rl_btn_repairstation);
		assertEquals(MotorwayFixActivity.class.getName(), nextIntent(service).getComponent().getClassName());
		click(service, R.id.rl_btn_serviceline);
		assertEquals(TelephoneBookActivity.class.getName(), nextIntent(service).getComponent().getClassName());
		click(service, R.id.rl_btn_webstore);
		// The web store entry starts nothing and only shows a toast.
		assertEquals("建设中…", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceAreasNearbyAndTheirDetails() {
		syncedHome();
		MotorwayServiceStationActivity stations = start(MotorwayServiceStationActivity.class);
		// The fix is given after the screen starts, and the rows are read only once all 8 are in,
		// so their distances are measured from LAT, LON.
		giveFix(LAT, LON);
		ListView list = (ListView) stations.findViewById(R.id.listView);
		waitFor("the service areas", () -> list.getAdapter().getCount() == 8);
		assertEquals("鄂州服务区 37.6km", rows(list).get(0));
		assertEquals("谷城服务区 321.94km", rows(list).get(7));
		clickRow(list, 0);
		HighWayServiceStationDetailActivity detail = (HighWayServiceStationDetailActivity) next(stations);
		// The details fill in after the screen opens, so the test waits for the phone number
		// before reading any field.
		waitFor("the details", () -> text(detail, R.id.tv_station_phonenum).length() > 0);
		assertEquals("鄂州服务区", text(detail, R.id.tvBaseTitle));
		assertEquals("0712-8800102", text(detail, R.id.tv_station_phonenum));
		assertEquals("G50沪渝高速 K839+195", text(detail, R.id.tv_station_location));
		assertEquals("160", text(detail, R.id.tv_parking_num));
		assertEquals("66", text(detail, R.id.tv_parking_nownum));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_fix).getVisibility());
		// The fix icon shows and the special icon is hidden, which is what this station's data
		// gives.
		assertEquals(View.GONE, detail.findViewById(R.id.img_specail).getVisibility());

		click(detail, R.id.img_food);
		WebViewActivity food = (WebViewActivity) next(detail);
		assertEquals("中式快餐、面食和湖北特色小吃，营业时间6:00-22:00。",
				shadowOf((WebView) food.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		click(detail, R.id.ll_phonecall);
		assertEquals("tel:0712-8800102", nextIntent(detail).getDataString());

		click(detail, R.id.tv_station_location);
		MapPoiActivity map = (MapPoiActivity) next(detail);
		// The map screen is found to show the station by its name among the decor view's texts.
		assertEquals(true, texts(map.getWindow().getDecorView()).contains("鄂州服务区"));
	}

	@Test
	public void serviceAreaSearchedByName() {
		syncedHome();
		MotorwayServiceStationActivity stations = start(MotorwayServiceStationActivity.class);
		((EditText) stations.findViewById(R.id.et_keyword)).setText("仙桃");
		// The search replaces the nearby list, and no fix is given here, so the single row is the
		// name with no distance.
		click(stations, R.id.btn_search);
		ListView list = (ListView) stations.findViewById(R.id.listView);
		waitFor("the search", () -> list.getAdapter().getCount() == 1);
		assertEquals("仙桃服务区", rows(list).get(0));
		clickRow(list, 0);
		HighWayServiceStationDetailActivity detail = (HighWayServiceStationDetailActivity) next(stations);
		waitFor("the details", () -> text(detail, R.id.tv_station_phonenum).length() > 0);
		assertEquals("仙桃服务区", text(detail, R.id.tvBaseTitle));
		assertEquals("0712-8800103", text(detail, R.id.tv_station_phonenum));
	}

	@Test
	public void repairPlacesNearby() {
		MotorwayFixActivity fix = start(MotorwayFixActivity.class);
		giveFix(LAT, LON);
		ListView list = (ListView) fix.findViewById(R.id.listView);
		waitFor("the repair places", () -> list.getAdapter().getCount() == 4);
		// A repair row joins name, address and distance, which is why row 1 reads as three parts.
		assertEquals("江岸快修汽车维修点 武汉市江岸区解放大道 3.45km", rows(list).get(1));
		clickRow(list, 1);
		MapPoiActivity map = (MapPoiActivity) next(fix);
		assertEquals(true, texts(map.getWindow().getDecorView()).contains("江岸快修汽车维修点"));
	}

	@Test
	public void hotlinesWithTheirLetterIndex() {
		MyNearActivity near = start(MyNearActivity.class);
		click(near, R.id.btnPhone);
		TelephoneBookActivity book = (TelephoneBookActivity) next(near);
		ListView list = (ListView) book.findViewById(R.id.lv_service_phone);
		waitFor("the hotlines", () -> list.getAdapter().getCount() == 8);
		assertEquals("D 道路救援 02712122", rows(list).get(0));
		assertEquals("H 湖北高速客服热线 96576", rows(list).get(4));
		// Only the first row under a letter shows that letter; 沪 also sorts under H, so row 5
		// starts with the name.
		assertEquals("沪蓉高速路政 0724-2451234", rows(list).get(5));

		// A touch on H in the index bar shows the letter and goes to the first H.
		View bar = book.findViewById(R.id.slideBar);
		// The bar is split into 26 equal letter bands, with H at index 7 counting A as 0. The y
		// value is the middle of that band: a bar 520 px high gives 20 px bands and y = 150.
		float y = bar.getHeight() * (7 + 0.5f) / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		assertEquals("H", text(book, R.id.tv_zimu));
		// Row 4 is the first H row, as checked earlier, so the touch selects it.
		assertEquals(4, list.getSelectedItemPosition());

		clickRow(list, 4);
		Intent call = nextIntent(book);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:96576", call.getDataString());

		// A search by name, whose rows are the ones a tap dials.
		((EditText) book.findViewById(R.id.et_keyword)).setText("路政");
		click(book, R.id.btn_search);
		// The count is read right after the click with no idle(), so the search filters the rows
		// before the click returns. The four rows left are the ones that contain 路政.
		assertEquals(4, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals("tel:0712-2361234", nextIntent(book).getDataString());

		// A second search that matches nothing leaves the first one's rows, which still dial.
		((EditText) book.findViewById(R.id.et_keyword)).setText("无此号码");
		click(book, R.id.btn_search);
		// idle() lets queued work run before the count is read, so a later emptying of the list
		// would be caught here.
		idle();
		assertEquals(4, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals("tel:0712-2361234", nextIntent(book).getDataString());
	}

	@Test
	public void serviceAreaOpenedBeforeTheFirstSyncHasNoPlaceToShow() {
		// The detail is opened directly with the service id P2051, without going through the home
		// screen's sync.
		Intent intent = new Intent(context(), HighWayServiceStationDetailActivity.class).putExtra("serviceid", "P2051");
		HighWayServiceStationDetailActivity detail = start(HighWayServiceStationDetailActivity.class, intent);
		giveFix(LAT, LON);
		waitFor("the details", () -> text(detail, R.id.tv_station_phonenum).length() > 0);
		click(detail, R.id.tv_station_location);
		// The details still load, but the missing position leaves the location tap with only a
		// toast and no next intent.
		assertEquals("地理位置信息不全", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextIntent(detail));
	}
}
