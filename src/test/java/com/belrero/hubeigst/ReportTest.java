/*
 * Tests the traffic-report flow end to end. It takes a place from a GPS fix and renames it through
 * LocationRecommendActivity, adds photos from the camera and the album, removes one in the
 * gallery, submits, and then reads the stored report back through TrafficWS.
 * BitmapUtil.tempSelectBitmap is a static list that the report, album and gallery screens all
 * share, so @Before clears it along with BitmapUtil.maxSize and AlbumHelper's static instance.
 * givePictures writes JPEG files and registers Pictures as the media store provider, which the
 * album screen then lists. A last test pages through a user's own reports ten at a time.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.util.AlbumHelper;
import com.belrero.hubeigst.util.BitmapUtil;
import com.belrero.hubeigst.webservice.TrafficWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reporting a traffic event with photos, and the user's own reports. */
public class ReportTest extends AppTest {

	/**
	 * Static state outlives a single test in the same JVM, so it is reset here to keep photos and
	 * album data from an earlier test from leaking into the next one.
	 */
	@Before
	public void freshDevice() {
		BitmapUtil.tempSelectBitmap.clear();
		BitmapUtil.maxSize = 0;
		ReflectionHelpers.setStaticField(AlbumHelper.class, "instance", null);
	}

	@Test
	public void reportWithPhotosReachesTheServer() throws Exception {
		givePictures(2);
		ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class).setup();
		ReportActivity report = controller.get();
		// The place text expected below is what the app shows for the fix at LAT, LON.
		giveFix(LAT, LON);
		waitFor("the place", () -> text(report, R.id.tv_report_location_result).equals("湖北省武汉市洪山区珞喻路"));

		// Another name nearby.
		click(report, R.id.tv_report_location_result);
		// LocationRecommendActivity is built by hand from the recorded intent, and its result is
		// fed back through receiveResult, because the two activities are not linked in this
		// environment.
		Intent recommendIntent = shadowOf(report).getNextStartedActivityForResult().intent;
		Activity recommend = start(LocationRecommendActivity.class, recommendIntent);
		ListView names = recommend.findViewById(R.id.lv_location_recommend);
		names.performItemClick(null, 1, 1);
		shadowOf(report).receiveResult(recommendIntent, shadowOf(recommend).getResultCode(), shadowOf(recommend).getResultIntent());
		assertEquals("光谷广场", text(report, R.id.tv_report_location_result));

		// Choosing the accident type is what makes the stored eventtype "1015003" further down.
		click(report, R.id.btn_report_accident);

		// A photo from the camera.
		GridView grid = report.findViewById(R.id.noScrollgridview);
		PopupWindow pop = ReflectionHelpers.getField(report, "actionPopupWindow");
		// The grid shows the photos plus one add cell. With no photos, position 0 is that add
		// cell, so tapping it opens the camera/album popup.
		grid.performItemClick(null, 0, 0);
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_popupwindows_camera).performClick();
		Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The report screen is paused and stopped before the result arrives and restarted
		// afterwards, following the lifecycle of returning from the camera, so a refresh tied to
		// resuming also runs.
		controller.pause().stop();
		// The "data" extra carries the camera thumbnail, here a 64x48 red bitmap.
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
		controller.restart().resume();
		// One photo plus the add cell gives a count of 2.
		waitFor("the photo", () -> grid.getAdapter().getCount() == 2);

		// A photo from the album.
		grid.performItemClick(null, 1, 0);
		pop.getContentView().findViewById(R.id.btn_popupwindows_Photo).performClick();
		controller.pause().stop();
		Activity album = next(report);
		GridView pictures = album.findViewById(R.id.gv_album);
		// getView with a null convertView builds a fresh item view, and clicking its toggle goes
		// through the adapter's own listener. Two album picks plus the camera photo make "已选择3张".
		for (int i = 0; i < 2; i++)
			pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.tb_album_item_choosed).performClick();
		assertEquals("已选择3张", text(album, R.id.tv_pic_choosed_num));
		click(album, R.id.btn_album_finished);
		controller.restart().resume();
		// Three photos plus the add cell gives 4.
		waitFor("the three photos", () -> grid.getAdapter().getCount() == 4);

		// The third photo looked at full size, and taken out again.
		Object third = BitmapUtil.tempSelectBitmap.get(2);
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		Activity gallery = next(report);
		// The gallery opens on zero-based page 2, the tapped cell.
		assertEquals(2, ((ViewPager) gallery.findViewById(R.id.vp_show_report_pic)).getCurrentItem());
		((ReportGalleryActivity) gallery).getRightButton().performClick();
		// One of the three photos is deleted against a limit of 6, so "剩余2/6" is shown and the
		// list no longer holds that photo.
		assertEquals("剩余2/6", text(gallery, R.id.tv_delete_state));
		assertFalse(BitmapUtil.tempSelectBitmap.contains(third));

		((EditText) report.findViewById(R.id.et_report_infomation)).setText("两车追尾，占用行车道");
		click(report, R.id.btn_report_submit);
		waitFor("the answer", () -> report.isFinishing());
		assertEquals("报料成功", ShadowToast.getTextOfLatestToast());

		// Index 0 of the first page is expected to be the report just submitted.
		JSONObject stored = reports().getJSONObject(0);
		assertEquals("1015003", stored.getString("eventtype"));
		assertEquals("光谷广场", stored.getString("occplace"));
		assertEquals("两车追尾，占用行车道", stored.getString("remark"));
		assertEquals("匿名用户", stored.getString("username"));
		// files is a comma-separated list with one entry per remaining photo: two.
		assertEquals(2, stored.getString("files").split(",").length);
		// The second stored file is fetched over HTTP with a 10000 ms timeout, and only a
		// non-empty body is required.
		assertTrue(new HttpUtils(10000).sendSync(HttpMethod.GET, stored.getString("files").split(",")[1]).readString().length() > 0);
	}

	@Test
	public void gpsOffAndSeventhPhoto() {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, the report screen is expected to show "请开启GPS" and keep the
		// location panel ll_report_location visible.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ReportActivity report = start(ReportActivity.class);
		assertEquals("请开启GPS", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, report.findViewById(R.id.ll_report_location).getVisibility());

		givePictures(7);
		Activity album = start(AlbumActivity.class);
		GridView pictures = album.findViewById(R.id.gv_album);
		// All seven pictures are tapped, but the seventh is refused with "最多选择6张", so exactly 6
		// end up in tempSelectBitmap.
		for (int i = 0; i < 7; i++)
			pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.tb_album_item_choosed).performClick();
		assertEquals("最多选择6张", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择6张", text(album, R.id.tv_pic_choosed_num));
		assertEquals(6, BitmapUtil.tempSelectBitmap.size());
	}

	@Test
	public void myReportsPageByPage() throws Exception {
		login("13900002222");
		String photo = new BitmapUtil().encodeBitmap(picture(Color.BLUE));
		// Eleven reports are posted for the logged-in user, and only the 11th carries a photo.
		for (int i = 1; i <= 11; i++)
			post(UserWS.addMyTrafficReport, UserWS.addMyTrafficReportParams("1015001", CurrApplication.user.getUserid(), "30.58", "114.30", "光谷广场" + i, i == 11 ? photo : "", "拥堵" + i));

		UserActivity user = start(UserActivity.class);
		click(user, R.id.relayout_mynews);
		Activity mine = next(user);
		ListView list = mine.findViewById(R.id.xListView);
		// Only data rows are counted, by taking header and footer views out of the adapter count:
		// the first page holds 10 rows.
		waitFor("the first page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
		((View) ReflectionHelpers.getField(list, "mFooterContent")).performClick();
		waitFor("the second page", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11);

		// The newest report opens on the map; its photo full size.
		list.performItemClick(null, 1, 0);
		Activity map = next(mine);
		assertTrue(map instanceof ReportMapActivity);
		giveFix(LAT, LON);
		waitFor("the report on the map", () -> screenText(map).contains("光谷广场11"));
		View row = list.getAdapter().getView(1, null, list);
		GridView photos = row.findViewById(R.id.gv_comment_image);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_report_image).performClick();
		Activity big = next(mine);
		// The newest report has the single photo, so the full-size view reads "1/1".
		assertTrue(screenText(big).contains("1/1"));
	}

	private static JSONArray reports() throws Exception {
		// Requests page 1 with 10 items per page and returns its "data" array.
		return new JSONObject(post(TrafficWS.getTrafficReport, TrafficWS.getTrafficReportParams("1", "10"))).getJSONArray("data");
	}

	private static Bitmap picture(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		return bitmap;
	}

	/** Pictures on the device, as MediaStore lists them. */
	private static void givePictures(int count) {
		Pictures.files.clear();
		for (int i = 1; i <= count; i++) {
			File file = new File(context().getCacheDir(), "IMG_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			Pictures.files.add(file.getAbsolutePath());
		}
		// Registers Pictures under MediaStore.AUTHORITY, so media store queries in the test reach
		// it.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
	}

	/** The device's media store, with pictures in one album and no thumbnails. */
	public static class Pictures extends ContentProvider {
		/**
		 * Shared with givePictures, which fills it before the provider is registered.
		 */
		static final List<String> files = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Columns follow the caller's projection, but each row has four values: id, bucket id
			// "1", bucket name "Camera" and file path. A projection of any other length makes
			// MatrixCursor.addRow throw IllegalArgumentException. Rows go newest first, e.g. with
			// 2 files the row for IMG_2 comes before IMG_1. Any other URI, such as the thumbnails
			// one, gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
				for (int i = files.size(); i >= 1; i--)
					cursor.addRow(new Object[] { i, "1", "Camera", files.get(i - 1) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
