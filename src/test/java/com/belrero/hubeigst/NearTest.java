/*
 * Robolectric tests of the near-me screens: the map with the user's position, the nearby search by
 * kind, a place page with toll lanes and a favourite switch, route planning and navigation, place
 * search, the home address and the favourites list. Position fixes are given with giveFix, and the
 * map state is read back from the MapView's markers, polylines, target and zoom. Static state in
 * GlobalData and NaviHelper outlives a test, so it is reset before each one. The helpers read list
 * rows as joined texts, parse their distances, tap rows and wait for the next started screen.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.common.MapPoiTypeEnum;
import com.belrero.hubeigst.common.PoiTypeEnum;
import com.belrero.hubeigst.model.MyMapPoiMDL;
import com.belrero.hubeigst.sql.MyMapPoiDAL;
import com.belrero.hubeigst.sql.RoadPoiDAL;
import com.belrero.locmap.NaviActivity;
import com.belrero.locmap.NaviHelper;
import com.belrero.locmap.model.DriveModeEnum;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Near me, nearby search, places on the map, routes, navigation, place search, home and favourites. */
public class NearTest extends AppTest {

	/**
	 * These static fields keep their values between tests in the same process, so each test starts
	 * with no home, no company and no pending home or company search.
	 */
	@Before
	public void freshProcessState() {
		GlobalData.isSearchHome = false;
		GlobalData.isSearchCompany = false;
		GlobalData.Poi_Home_Address = null;
		GlobalData.Poi_Company_Address = null;
		// NaviHelper keeps the first screen that asked for it, which is gone after its test.
		ReflectionHelpers.setStaticField(NaviHelper.class, "naviHelper", null);
	}

	private static MapView map(Activity activity) {
		return (MapView) activity.findViewById(com.belrero.locmap.R.id.mapView);
	}

	/** The rows of the screen's list, each as its texts. */
	private static List<String> waitForRows(Activity activity) {
		// The list is filled asynchronously, so the wait lasts until the list exists, has an
		// adapter and holds at least one row; an empty result ends in a timeout.
		waitFor("the list", () -> {
			ListView list = (ListView) activity.findViewById(R.id.listView);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		return rows;
	}

	private static double km(String row) {
		// The first number directly followed by "km" is taken, so "纸坊收费站 | 22.77km" gives 22.77; a
		// row without one fails with the row as the message.
		Matcher m = Pattern.compile("([0-9.]+)km").matcher(row);
		assertTrue(row, m.find());
		return Double.parseDouble(m.group(1));
	}

	private static void clickRow(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The row's position is passed as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static Intent waitForOpened(Activity from) {
		Intent[] opened = { null };
		// The one-element array lets the lambda hand out the intent it found, since a lambda can
		// only capture effectively final locals.
		waitFor("a screen to open", () -> (opened[0] = nextIntent(from)) != null);
		return opened[0];
	}

	private static String opened(Activity from) {
		// Unlike waitForOpened, this expects the intent to exist already and does not wait.
		return nextIntent(from).getComponent().getClassName();
	}

	private static Activity nearMe() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_mynear_layout);
		return next(main);
	}

	private static Activity search(Activity from, int entry, String keyword) {
		// The entry view opens the search screen, where the keyword is typed and the search is
		// pressed; the results arrive later.
		click(from, entry);
		Activity search = next(from);
		((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
		click(search, R.id.btnSearch);
		return search;
	}

	private static MyMapPoiMDL poi(String name, double lat, double lon) {
		MyMapPoiMDL poi = new MyMapPoiMDL();
		poi.setName(name);
		poi.setAddress("");
		poi.setLatitude(lat);
		poi.setLongitude(lon);
		return poi;
	}

	@Test
	public void nearMeShowsTheUserOnTheMapWithTrafficZoomAndTheEntries() {
		// With this fix given before the screen starts, the map opens centred on the user.
		giveFix(LAT, LON);
		Activity near = nearMe();
		MapView map = map(near);
		assertTrue(map.isMyLocationEnabled());
		assertEquals(LAT, map.getTarget().latitude, 1e-9);
		assertEquals(LON, map.getTarget().longitude, 1e-9);

		click(near, R.id.tgTraffic);
		assertTrue(map.isTrafficEnabled());
		click(near, R.id.btnzoomup);
		// One step in gives 10.5 and two steps out give 9.5, so each step is 0.5 and the map
		// starts at zoom 10.
		assertEquals(10.5f, map.getZoom(), 1e-6);
		click(near, R.id.btnzoomdown);
		click(near, R.id.btnzoomdown);
		assertEquals(9.5f, map.getZoom(), 1e-6);

		// The map stays where it is on a new fix; the locate button brings it there.
		giveFix(30.60, 114.25);
		assertEquals(LAT, map.getTarget().latitude, 1e-9);
		click(near, R.id.btnLocation);
		assertEquals(30.60, map.getTarget().latitude, 1e-9);
		assertEquals(114.25, map.getTarget().longitude, 1e-9);

		click(near, R.id.tvMyNear);
		assertEquals(MyNearSearchActivity.class.getName(), opened(near));
		click(near, R.id.btnReport);
		assertEquals(ReportActivity.class.getName(), opened(near));
		click(near, R.id.tvNavi);
		assertEquals(TrafficNaviActivity.class.getName(), opened(near));
		click(near, R.id.btnPhone);
		assertEquals(TelephoneBookActivity.class.getName(), opened(near));
		click(near, R.id.tvSearch);
		assertEquals(PoiSearchActivity.class.getName(), opened(near));
	}

	@Test
	public void nearbySearchListsEightKindsWithDistancesAndOpensOneOnTheMap() {
		giveFix(LAT, LON);
		Activity near = nearMe();
		click(near, R.id.tvMyNear);
		Activity search = next(near);
		// Tabs and kinds share an index: each row under tab i must contain kinds[i].
		int[] tabs = { R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6, R.id.rb7 };
		String[] kinds = { "高速", "服务区", "收费站", "ETC", "停车场", "加油站", "洗车", "维修" };
		for (int i = 0; i < tabs.length; i++) {
			click(search, tabs[i]);
			List<String> rows = waitForRows(search);
			for (int r = 0; r < rows.size(); r++) {
				assertTrue(rows.get(r), rows.get(r).contains(kinds[i]));
				// The server's lists come nearest first; the places come in the map search's order.
				if (i < 4 && r > 0)
					assertTrue(rows.toString(), km(rows.get(r - 1)) <= km(rows.get(r)));
			}
		}

		// A tab seen before shows its list again a second after it comes back.
		click(search, R.id.rb2);
		// The second of time lets the returning tab show its list again, and its row 1 is the toll
		// station at 22.77 km.
		pass(1000);
		assertTrue(waitForRows(search).get(1).startsWith("纸坊收费站 | 22.77km"));
		clickRow(search, 1);
		Activity mapPoi = next(search);
		assertEquals("纸坊收费站", text(mapPoi, R.id.tv_name));
		// The place page shows the same distance that the list row did.
		assertEquals("22.77km", text(mapPoi, R.id.tv_distance));
	}

	@Test
	public void placeOnTheMapShowsTheTollLanesKeepsAFavouriteAndGoesThere() {
		// The lanes come from the stations that the home screen's sync stores.
		start(MainActivity.class);
		pass(2500);
		// The lane counts are read from the stored station record, so the test waits until the
		// sync has stored 汉阳收费站.
		waitFor("the sync", () -> new RoadPoiDAL(context()).SelectByName("汉阳收费站") != null);
		// As the road map sends its toll stations.
		MyMapPoiMDL toll = poi("汉阳收费站", 30.58, 114.18), other = poi("纸坊收费站", 30.41, 114.32);
		// The toll-station type is what makes the place page show lane counts.
		toll.setPointType(PoiTypeEnum.收费站.getCode());
		other.setPointType(PoiTypeEnum.收费站.getCode());
		Intent intent = new Intent(context(), MapPoiActivity.class);
		intent.putExtra("pois", new ArrayList<MyMapPoiMDL>(Arrays.asList(toll, other)));
		intent.putExtra("index", 0);
		giveFix(LAT, LON);
		Activity mapPoi = start(MapPoiActivity.class, intent);

		// Each place has an unselected and a selected marker; then comes the user's place.
		List<Marker> markers = map(mapPoi).getMarkers();
		// Markers 0 and 1 belong to the first place and 2 and 3 to the second, with the user last;
		// with index 0 selected, the first place shows its selected marker (1) and the second its
		// unselected one (2).
		assertEquals(5, markers.size());
		assertFalse(markers.get(0).isVisible());
		assertTrue(markers.get(1).isVisible());
		assertTrue(markers.get(2).isVisible());
		assertFalse(markers.get(3).isVisible());
		assertEquals(30.58, map(mapPoi).getTarget().latitude, 1e-9);
		assertEquals("汉阳收费站", text(mapPoi, R.id.tv_name));
		assertEquals("11.5km", text(mapPoi, R.id.tv_distance));
		// The four lane counts in order are ETC entrance, road entrance, ETC exit and road exit.
		assertEquals("1 4 2 6", String.join(" ", text(mapPoi, R.id.tv_entraceetc_num), text(mapPoi, R.id.tv_entraceroad_num),
				text(mapPoi, R.id.tv_exitetc_num), text(mapPoi, R.id.tv_exitroad_num)));

		MyMapPoiDAL dal = new MyMapPoiDAL(context());
		// The first tap stores the place as a favourite under type "3", and the second tap removes
		// it again.
		click(mapPoi, R.id.rlFav);
		assertEquals("已收藏", text(mapPoi, R.id.tvFav));
		assertEquals("汉阳收费站", dal.selectAllByType("3").get(0).getName());
		click(mapPoi, R.id.rlFav);
		assertEquals("未收藏", text(mapPoi, R.id.tvFav));
		assertTrue(dal.selectAllByType("3").isEmpty());

		click(mapPoi, R.id.rlGo);
		Intent go = nextIntent(mapPoi);
		assertEquals(MapRoutesActivity.class.getName(), go.getComponent().getClassName());
		assertEquals("汉阳收费站", ((MyMapPoiMDL) go.getSerializableExtra("poi")).getName());
	}

	@Test
	public void routesShowThreeWaysWithTheirStepsAndLineAndNavigate() {
		// The navigation's route plans, as the navigation service hears them.
		List<Integer> strategies = new ArrayList<Integer>();
		// The navigation singleton is replaced with a subclass that records each strategy and
		// still calls super, so routes are still planned.
		ReflectionHelpers.setStaticField(AMapNavi.class, "aMapNavi", new AMapNavi() {
			@Override
			public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
				strategies.add(strategy);
				return super.calculateDriveRoute(from, to, wayPoints, strategy);
			}
		});
		Intent intent = new Intent(context(), MapRoutesActivity.class);
		intent.putExtra("poi", poi("汉阳收费站", 30.58, 114.18));
		giveFix(LAT, LON);
		Activity routes = start(MapRoutesActivity.class, intent);
		ViewPager pager = (ViewPager) routes.findViewById(R.id.pager);
		waitFor("three routes", () -> pager.getAdapter().getCount() == 3);
		MapView map = map(routes);
		waitFor("the line", () -> map.getPolylines().size() == 1);
		// The first route's line has two points, and the fee route's detour has more.
		assertEquals(2, map.getPolylines().get(0).getPoints().size());
		// The drawer sums up the chosen route and lists its steps.
		View handle = routes.findViewById(R.id.handle);
		// The drawer handle shows the page number, the route's priority, length, toll and time.
		assertEquals("[1, 距离优先, 全程11.5公里, 收费5.0元, 时间7分钟, 上拉查看路线详情]", texts(handle).toString());
		assertEquals("[起点（我的位置）, 向西行驶11.5公里, 终点（汉阳收费站）]", texts(routes.findViewById(R.id.llRoute)).toString());

		// The first page navigates along its shortest route.
		click(routes, R.id.btnNavi);
		waitForOpened(routes);
		// Only one plan has been asked for by the time navigation opens: the shortest-distance
		// strategy of the first page.
		assertEquals(Arrays.asList(DriveModeEnum.DrivingShortDistance.getCode()), strategies);

		// The old line object is kept so that a redraw can be seen as a different object at index
		// 0.
		Polyline first = map.getPolylines().get(0);
		pager.setCurrentItem(2);
		idle();
		assertEquals("[3, 速度优先, 全程11.5公里, 收费5.0元, 时间7分钟, 上拉查看路线详情]", texts(handle).toString());
		waitFor("the third route's line", () -> map.getPolylines().get(0) != first);
		pager.setCurrentItem(1);
		idle();
		// The second page is the fee-first route: 11.81 km and longer, but with a toll of 0.0.
		assertEquals("[2, 费用优先, 全程11.81公里, 收费0.0元, 时间11分钟, 上拉查看路线详情]", texts(handle).toString());
		waitFor("the detour's line", () -> map.getPolylines().get(0).getPoints().size() > 2);

		click(routes, R.id.btnNavi);
		Intent navi = waitForOpened(routes);
		assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
		// The default is true, so false means the intent carries the extra set to false: real
		// navigation, not emulated.
		assertFalse(navi.getBooleanExtra("mIsEmulatorNavi", true));
		assertFalse(start(NaviActivity.class, navi).isFinishing());
	}

	@Test
	public void routesDrawerPulledBeforeAnyRouteHasArrivedOpensEmpty() {
		Intent intent = new Intent(context(), MapRoutesActivity.class);
		intent.putExtra("poi", poi("汉阳收费站", 30.58, 114.18));
		// No fix is given, so no route can arrive before the handle is pulled.
		Activity routes = start(MapRoutesActivity.class, intent);
		click(routes, R.id.handle);
		pass(1000);
		assertTrue(((SlidingDrawer) routes.findViewById(R.id.slidedrawer)).isOpened());
		// The drawer opens even so, with no route steps in it.
		assertEquals(0, ((ViewGroup) routes.findViewById(R.id.llRoute)).getChildCount());
	}

	@Test
	public void placeSearchFindsPlacesInTheUsersCityAndOpensOneOnTheMap() {
		giveFix(LAT, LON);
		Activity search = search(nearMe(), R.id.tvSearch, "加油站");
		List<String> rows = waitForRows(search);
		// All five results are petrol stations in the city of the fix, 武汉市.
		assertEquals(5, rows.size());
		for (String row : rows)
			assertTrue(row, row.contains("加油站 | 武汉市"));
		clickRow(search, 1);
		Activity mapPoi = next(search);
		// The place page shows the name, which is the first field of the tapped row.
		assertEquals(rows.get(1).split(" \\| ")[0], text(mapPoi, R.id.tv_name));
	}

	@Test
	public void placeSearchWaitsForAKeywordAndAFixAndTellsWhenNothingIsFound() {
		Activity search = start(PoiSearchActivity.class);
		click(search, R.id.btnSearch);
		// An empty keyword is refused before any search is made.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.etSearch)).setText("加油站");
		click(search, R.id.btnSearch);
		// With a keyword but no fix yet, the search waits for a position.
		assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
		giveFix(LAT, LON);
		((EditText) search.findViewById(R.id.etSearch)).setText("机场");
		click(search, R.id.btnSearch);
		// The answer arrives asynchronously, so the test waits for the no-result toast.
		waitFor("the answer", () -> "没有找到相关地点".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void homeIsSetFromASearchNavigatedToAndDeleted() {
		giveFix(LAT, LON);
		Activity near = nearMe();
		click(near, R.id.tvNavi);
		Activity navi = next(near);
		// Searching from the home entry and picking row 0 returns to the navigation screen, which
		// shows the place and stores it as home.
		Activity search = search(navi, R.id.tv_home_address, "光谷");
		waitForRows(search);
		clickRow(search, 0);
		Activity back = next(search);
		assertEquals("光谷广场地下停车场", text(back, R.id.tv_home_address));
		MyMapPoiDAL dal = new MyMapPoiDAL(context());
		assertEquals("光谷广场地下停车场", dal.selectByType(MapPoiTypeEnum.家.getCode()).getName());

		click(back, R.id.tv_home_address);
		// Tapping an address that is already set starts navigation to it.
		assertEquals(NaviActivity.class.getName(), waitForOpened(back).getComponent().getClassName());

		// The edit icon deletes the stored home, clears the text and brings back the hint.
		click(back, R.id.iv_home_edit);
		assertNull(dal.selectByType(MapPoiTypeEnum.家.getCode()));
		assertEquals("", text(back, R.id.tv_home_address));
		assertEquals("设置家的地址", ((TextView) back.findViewById(R.id.tv_home_address)).getHint().toString());
	}

	@Test
	public void favouritesAreListedWithTheirDistanceAndOpenOnTheMap() {
		giveFix(LAT, LON);
		Activity near = nearMe();
		Activity search = search(near, R.id.tvSearch, "江汉路");
		waitForRows(search);
		clickRow(search, 0);
		Activity mapPoi = next(search);
		// The favourite is saved here and read back later from the navigation screen's collection.
		click(mapPoi, R.id.rlFav);

		click(near, R.id.tvNavi);
		Activity navi = next(near);
		click(navi, R.id.tv_my_collection);
		Activity favs = next(navi);
		List<String> rows = waitForRows(favs);
		// The single row holds the name, the address and the distance from the fix.
		assertEquals("[江汉路步行街停车场 | 武汉市江汉区江汉路 | 1.32km]", rows.toString());
		clickRow(favs, 0);
		Activity again = next(favs);
		assertEquals("江汉路步行街停车场", text(again, R.id.tv_name));
		// The reopened place page still shows the place as a favourite.
		assertEquals("已收藏", text(again, R.id.tvFav));
	}
}
