/*
 * Robolectric tests that drive the home screen, news screens, web pages and app exit against a
 * shared fake server object, whose fields are read and changed through reflection. Each test
 * starts an activity, lets simulated time pass, waits for background work and then checks the next
 * started intent, the dialogs shown, the views' texts or the database tables. Changes to the
 * server's content are undone in finally blocks, so later tests see the original data. The helpers
 * shown and press find a dialog and its button by text, and home is the common entry point,
 * returning only once the banner has text.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.fragment.NewsFragment;
import com.belrero.hubeigst.model.LoadPageSettingMDL;
import com.belrero.hubeigst.sql.DevicePoiDAL;
import com.belrero.hubeigst.sql.LoadPageSettingDAL;
import com.belrero.hubeigst.sql.RoadOldDAL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.hubeigst.sql.SimpleMapRoadOldDAL;
import com.belrero.lib.encrypt.SecurityUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Home screen, data sync, news, web pages and leaving the app. */
public class HomeTest extends AppTest {
	/**
	 * The first banner item and the first recommended row carry NEWS1; the second banner item and
	 * the first traffic row carry NEWS2.
	 */
	static final String NEWS1 = "湖北高速推出出行信息服务新举措", NEWS2 = "京港澳高速武汉段车流量增大";

	@Test
	public void bannerTurnsByItselfOrBySwipeAndATapOpensItsPage() {
		MainActivity main = home();
		assertEquals(NEWS1, text(main, R.id.news_textview));
		View pager = main.findViewById(R.id.pager);
		// Dragging from x=250 to x=50 swipes left to the second banner item, and no screen may
		// open on a swipe.
		drag(pager, 250, 100, 50, 100);
		assertEquals(NEWS2, text(main, R.id.news_textview));
		assertNull(nextIntent(main));
		// 3000 ms of simulated time lets the banner turn by itself to its third item.
		pass(3000);
		assertEquals("ETC用户通行享受九五折优惠", text(main, R.id.news_textview));
		// A 10-pixel move counts as a tap, so it opens the third item's page rather than turning
		// the banner.
		drag(pager, 100, 100, 110, 100);
		Activity page = next(main);
		assertEquals("ETC用户通行享受九五折优惠", text(page, R.id.tvBaseTitle));
		assertTrue(webView(page).getLastLoadedUrl().endsWith("/page/news/N301.html"));
	}

	@Test
	public void buttonsAndRowsOpenTheirScreensAndLogTheirUse() {
		MainActivity main = home();
		int[] ids = { R.id.btn_main_simplepic, R.id.btn_main_hightway, R.id.btn_main_event, R.id.btn_main_trafficprice,
				R.id.btn_main_service, R.id.btn_main_etc, R.id.main_news_layout, R.id.main_report_button,
				R.id.main_mynear_layout, R.id.main_user_layout };
		List<Class<?>> screens = Arrays.asList(SimplePicActivity.class, HighwayActivity.class, RoadConditionActivity.class,
				TrafficPriceMapActivity.class, HighwayServiceActivity.class, EtcServiceActivity.class, NewsActivity.class,
				ReportActivity.class, MyNearActivity.class, UserActivity.class);
		// The server's log list is shared across starts, so only entries added after `before` are
		// counted.
		List<String> logs = ReflectionHelpers.getField(server, "logs");
		int before = logs.size();
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			assertEquals(screens.get(i).getName(), nextIntent(main).getComponent().getClassName());
		}
		// The use logs are sent in the background, so the test waits until exactly one has arrived
		// per click.
		waitFor("the use logs", () -> logs.size() == before + ids.length);
		List<String> codes = new ArrayList<String>();
		for (String line : logs.subList(before, logs.size()))
			codes.add(line.split("\\|")[2]);
		// The background sends can arrive in any order, so the codes are sorted before being
		// compared with the expected ten.
		codes.sort(null);
		assertEquals(Arrays.asList("1020001", "1020002", "1020003", "1020004", "1020005", "1020007", "1020012", "1020013",
				"1020014", "1020015"), codes);
	}

	@Test
	public void pullToRefreshBegunOnTheBannerBringsNewBannerNews() {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// This changes the server's shared banner list, and the finally block removes the added
		// item so that other tests see three again.
		JsonArray banner = ReflectionHelpers.<JsonObject> getField(server, "content").getAsJsonArray("mainnews");
		JsonObject added = new JsonObject();
		added.addProperty("newsid", "N102");
		banner.add(added);
		try {
			pass(3000);
			// The pull starts over the banner at y=100 and moves 400 pixels down the
			// pull-to-refresh layout, and 1500 ms lets the refresh run.
			drag(main.findViewById(R.id.ptr_framelayout), 100, 100, 100, 500);
			pass(1500);
			waitFor("the new banner news", () -> pager.getAdapter().getCount() == 4);
			// The pull must not be taken as a tap on the banner.
			assertNull(nextIntent(main));
		} finally {
			banner.remove(added);
		}
	}

	@Test
	public void storedLoginLogsInAgainByItself() {
		register("13900000010", "secret1");
		// The phone and the SHA-1 of the password are saved where the app keeps its login, so the
		// next start logs in without any input.
		context().getSharedPreferences(GlobalData.File_Login_Name, Context.MODE_PRIVATE).edit()
				.putString(GlobalData.Login_Name, "13900000010").putString(GlobalData.Login_Password, SecurityUtil.EncoderBySHA1("secret1")).commit();
		home();
		waitFor("the login", () -> CurrApplication.user != null);
		assertEquals("13900000010", CurrApplication.user.getPhone());
	}

	@Test
	public void syncStoresRoadsPointsDevicesRoadNamesAndMapsAndOffersANewerApp() {
		// Raising the first file version to 2.0 makes the app see a newer release; the finally
		// block puts 1.0 back.
		JsonObject app = ReflectionHelpers.<JsonObject> getField(server, "content").getAsJsonArray("fileversions").get(0)
				.getAsJsonObject();
		app.addProperty("verno", "2.0");
		try {
			MainActivity main = home();
			synced();
			int roads = ReflectionHelpers.<List<?>> getField(server, "roads").size();
			assertEquals(roads, new RoadOldDAL(main).selectAll().size());
			assertEquals(ReflectionHelpers.<List<?>> getField(server, "pois").size(), new RoadPoiDAL(main).selectAll().size());
			assertEquals(ReflectionHelpers.<List<?>> getField(server, "cctvs").size(), new DevicePoiDAL(main).selectAll().size());
			assertEquals(roads, new SimpleMapRoadOldDAL(main).selectAll().size());
			assertEquals("京港澳高速", new RoadOldDAL(main).selectByRoadOldid("1001").getShortname());
			// More than 1000 bytes shows that real image data was stored, not an empty record.
			assertTrue(stored("simplemaps").getImgStream().length > 1000);
			assertTrue(stored("pricesimplemap").getImgStream().length > 1000);
			press(shown("检查到新版本，是否下载？"), "确定");
			Intent download = nextIntent(main);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertTrue(download.getDataString().endsWith("/download/hubeigst.apk"));
		} finally {
			app.addProperty("verno", "1.0");
		}
	}

	@Test
	public void sameVersionsDownloadNothingAgain() {
		home();
		synced();
		// Emptying the roads table and syncing again checks that unchanged versions skip the
		// download; a new download would refill the table.
		new RoadOldDAL(context()).deleteTable();
		MainActivity again = home();
		synced();
		assertTrue(new RoadOldDAL(again).selectAll().isEmpty());
	}

	@Test
	public void newsTabsPageAndAnArticleOpens() {
		NewsActivity news = news();
		// The first page holds 10 rows, and scrolling to the end loads a second page that brings
		// the adapter to 12.
		waitFor("the recommended news", () -> list(news.recomFragment).getCount() == 10);
		assertEquals(NEWS1, title(news.recomFragment, 0));
		scrollToEnd(news.recomFragment);
		waitFor("the second page", () -> list(news.recomFragment).getAdapter().getCount() == 12);
		click(news, R.id.rb1);
		waitFor("the traffic news", () -> list(news.traffFragment).getCount() == 3);
		assertEquals(NEWS2, title(news.traffFragment, 0));
		click(news, R.id.rb2);
		waitFor("the ETC news", () -> list(news.etcFragment).getCount() == 3);
		ListView traffic = list(news.traffFragment);
		traffic.performItemClick(traffic.getChildAt(0), 0, 0);
		Activity page = next(news);
		assertEquals("详情", text(page, R.id.tvBaseTitle));
		assertTrue(webView(page).getLastLoadedUrl().endsWith("/page/news/N201.html"));
	}

	@Test
	public void offlineNewsComesFromTheCache() {
		NewsActivity online = news();
		waitFor("the recommended news", () -> list(online.recomFragment).getCount() == 10);
		scrollToEnd(online.recomFragment);
		waitFor("the second page", () -> list(online.recomFragment).getAdapter().getCount() == 12);
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the new screen must fill both pages from what the online screen
		// cached.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		NewsActivity offline = start(NewsActivity.class);
		pass(500);
		assertEquals(10, list(offline.recomFragment).getCount());
		scrollToEnd(offline.recomFragment);
		assertEquals(12, list(offline.recomFragment).getAdapter().getCount());
		// Position 11 is the last row of the cached second page.
		assertEquals("高速公路应急车道使用说明", title(offline.recomFragment, 11));
	}

	@Test
	public void facilityPageShowsItsHtml() {
		Intent intent = new Intent(context(), WebViewActivity.class);
		intent.putExtra("remark", "<p>24小时餐厅</p>");
		WebViewActivity page = start(WebViewActivity.class, intent);
		// The remark extra reaches the web view as HTML data, not as a URL.
		assertEquals("<p>24小时餐厅</p>", webView(page).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void backAsksAndYesEndsTheApp() {
		MainActivity main = home();
		main.onBackPressed();
		Dialog ask = shown("确定退出湖北高速通？");
		press(ask, "取消");
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// The swapped security manager turns System.exit into an exception, so the JVM keeps
		// running; its empty checkPermission allows the previous manager to be restored.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			press(shown("确定退出湖北高速通？"), "确定");
			// This is reached only if pressing the confirm button did not call System.exit.
			throw new AssertionError("the app did not end");
		} catch (SecurityException ended) {
			assertEquals("exit 0", ended.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Since the exit threw, the activity must already have been finishing before the exit
		// call.
		assertTrue(main.isFinishing());
	}

	/** The dialog shown last that says the given text. */
	private static Dialog shown(String message) {
		// Dialogs are searched from the newest one backwards, and only ones still showing count,
		// so an older dialog with the same text is skipped.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && texts(dialogs.get(i).getWindow().getDecorView()).contains(message))
				return dialogs.get(i);
		throw new AssertionError("no dialog says " + message);
	}

	private static void press(Dialog dialog, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText also matches views that merely contain the label, so the loop below
		// keeps only a Button whose text is exactly the label.
		dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
				view.performClick();
				return;
			}
		throw new AssertionError("no button " + label);
	}

	/** The home screen once its first refresh has brought the banner. */
	private MainActivity home() {
		MainActivity main = start(MainActivity.class);
		// 2500 ms lets the first refresh run before the test waits for the banner text.
		pass(2500);
		waitFor("the banner", () -> text(main, R.id.news_textview).length() > 0);
		return main;
	}

	private NewsActivity news() {
		MainActivity main = home();
		click(main, R.id.main_news_layout);
		NewsActivity news = (NewsActivity) next(main);
		pass(500);
		return news;
	}

	/** Waits until the background work started so far (the sync among it) has finished. */
	private static void synced() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this marker can only run after
		// every task queued on it before.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor("the sync", done::get);
	}

	private static ListView list(NewsFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.listView);
	}

	private static String title(NewsFragment fragment, int position) {
		ListView list = list(fragment);
		// A fresh row view is built for the position, so rows that are not laid out on screen can
		// be read too.
		return text(list.getAdapter().getView(position, null, list), R.id.tvTitle);
	}

	private static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	/** The list scrolled to its last row and come to rest, as after a fling. */
	private static void scrollToEnd(NewsFragment fragment) {
		ListView list = list(fragment);
		// Since no real fling happens, the list jumps to its last row and the private scroll
		// listener is then told the scroll has come to rest, which is what loads the next page.
		list.setSelection(list.getCount() - 1);
		pass(100);
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	private static org.robolectric.shadows.ShadowWebView webView(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView));
	}

	private static LoadPageSettingMDL stored(String mapid) {
		// Each stored map image is looked up by its map id, such as "simplemaps" or
		// "pricesimplemap".
		return new LoadPageSettingDAL(context()).selectByMapid(mapid);
	}
}
