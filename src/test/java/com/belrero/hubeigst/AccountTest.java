/*
 * Robolectric tests that drive the personal-centre screens end to end against the server inherited
 * from AppTest. Each test starts real activities, types into fields, clicks, and checks toasts,
 * started intents and CurrApplication.user. Answers to network calls are awaited with waitFor on a
 * condition lambda. pass with a millisecond count lets timed behaviour such as the 60-second
 * resend countdown elapse. CurrApplication.user is static, so tests log in by phone or set it to
 * null before checking what depends on a user.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.locmap.OffLineMapActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/** Personal centre: log in, register, my file, WeChat, feedback and settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

	/** Types the text into the screen's field. */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is seen, so a check compares the last message. ShadowToast.reset is
	 * used where an equal message must be a new one.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Clicks the first touchable TextView whose text matches exactly; this is used for dialog
	 * buttons with no known id. On failure it lists the texts found.
	 */
	private static void clickText(View root, String text) {
		for (View view : root.getTouchables()) {
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				view.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + text + " in " + texts(root));
	}

	@Test
	public void personalCentreOpensItsScreensAndTheUsersOwnOnlyAfterALogin() {
		// rows and screens are parallel arrays. The first three rows open their own screen without
		// a login, and the rest open UserLoginActivity until a user is logged in.
		int[] rows = { R.id.imgbtn_set, R.id.relayout_myfeedback, R.id.tv_user_regist, R.id.relayout_myfile,
				R.id.relayout_mycollect, R.id.relayout_mynews, R.id.relayout_myetc };
		List<Class<?>> screens = Arrays.asList(SetActivity.class, FeedbackActivity.class, UserRegistActivity.class,
				MyfileActivity.class, MyCollectActivity.class, MyReportActivity.class, MyEtcCardActivity.class);
		Activity user = start(UserActivity.class);
		for (int i = 0; i < rows.length; i++) {
			click(user, rows[i]);
			// Indexes 0 to 2 expect their own screen; from index 3 on, the login screen is
			// expected while logged out.
			assertEquals((i < 3 ? screens.get(i) : UserLoginActivity.class).getName(), nextIntent(user).getComponent().getClassName());
		}
		login("13900000011");
		// A new UserActivity is started after login, since the first one was started while logged
		// out.
		Activity again = start(UserActivity.class);
		for (int i = 3; i < rows.length; i++) {
			click(again, rows[i]);
			Activity screen = next(again);
			assertEquals(screens.get(i), screen.getClass());
			// MyfileActivity, at index 3, shows the logged-in phone.
			if (i == 3) assertEquals("13900000011", text(screen, R.id.tv_phone));
		}
	}

	@Test
	public void logInWithPhoneAndPasswordIsKeptForTheNextStart() {
		register("13900000001", "secret1");
		Activity main = start(MainActivity.class);
		click(main, R.id.main_user_layout);
		Activity user = next(main);
		click(user, R.id.tv_user_login);
		Activity login = next(user);
		// Opening the login screen from the user screen finishes the user screen.
		assertTrue(user.isFinishing());

		// The checks run in order: a 7-digit phone is refused first, then an empty password, and
		// only then does a wrong password get the server's answer.
		type(login, R.id.et_user_custno, "1390000");
		click(login, R.id.btn_user_login);
		assertEquals("请输入正确的手机号码！", toast());
		type(login, R.id.et_user_custno, "13900000001");
		click(login, R.id.btn_user_login);
		assertEquals("请输入密码！", toast());
		type(login, R.id.et_user_carno, "wrong");
		click(login, R.id.btn_user_login);
		waitFor("the answer", () -> "密码错误".equals(toast()));
		// A failed login leaves no user.
		assertNull(CurrApplication.user);

		type(login, R.id.et_user_carno, "secret1");
		click(login, R.id.btn_user_login);
		waitFor("the login", () -> login.isFinishing());
		assertEquals("登录成功！", toast());
		assertEquals("13900000001", CurrApplication.user.getPhone());

		// The in-memory user is cleared and MainActivity started again, so the user must come back
		// without any typing.
		CurrApplication.user = null;
		start(MainActivity.class);
		pass(3000);
		waitFor("the login kept", () -> CurrApplication.user != null);
		assertEquals("13900000001", CurrApplication.user.getPhone());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		Activity regist = start(UserRegistActivity.class);
		type(regist, R.id.et_user_phone, "13900000002");
		click(regist, R.id.btn_sendCode);
		waitFor("the code", () -> "验证码获取成功！".equals(toast()));
		Button send = (Button) regist.findViewById(R.id.btn_sendCode);
		// After the code is sent, the button shows a 60-second countdown and cannot be clicked.
		assertEquals("60秒后重发", send.getText().toString());
		assertFalse(send.isClickable());

		// A wrong code is any six digits other than the one sent: 111111 if the server sent
		// 000000, otherwise 000000.
		type(regist, R.id.et_phone_code, "000000".equals(server.lastSmsCode("13900000002")) ? "111111" : "000000");
		click(regist, R.id.btn_nextstep);
		waitFor("the check", () -> "验证码错误".equals(toast()));
		type(regist, R.id.et_phone_code, server.lastSmsCode("13900000002"));
		click(regist, R.id.btn_nextstep);
		// Moving on is detected from the next started activity, and this register screen is used
		// again further down.
		waitFor("the next step", () -> shadowOf(regist).peekNextStartedActivity() != null);
		Activity more = next(regist);
		type(more, R.id.et_user_pwd, "secret2");
		type(more, R.id.et_user_comfirmpwd, "secret3");
		click(more, R.id.btn_regist);
		// Mismatched passwords are refused without a wait, since the toast is checked straight
		// away.
		assertEquals("两次输入的密码不一致！", toast());
		type(more, R.id.et_user_comfirmpwd, "secret2");
		click(more, R.id.btn_regist);
		waitFor("the registration", () -> more.isFinishing());
		assertEquals("注册成功！", toast());
		// A successful registration finishes on MainActivity.
		assertEquals(MainActivity.class.getName(), nextIntent(more).getComponent().getClassName());

		CurrApplication.user = null;
		Activity login = start(UserLoginActivity.class);
		type(login, R.id.et_user_custno, "13900000002");
		type(login, R.id.et_user_carno, "secret2");
		click(login, R.id.btn_user_login);
		waitFor("the login", () -> CurrApplication.user != null);
		assertEquals("13900000002", CurrApplication.user.getPhone());

		// the same phone once more: the code is checked, the registration refused
		click(regist, R.id.btn_sendCode);
		// This reuses the first register screen, so the same countdown button is clicked again.
		type(regist, R.id.et_phone_code, server.lastSmsCode("13900000002"));
		click(regist, R.id.btn_nextstep);
		waitFor("the next step", () -> shadowOf(regist).peekNextStartedActivity() != null);
		Activity again = next(regist);
		type(again, R.id.et_user_pwd, "other");
		type(again, R.id.et_user_comfirmpwd, "other");
		click(again, R.id.btn_regist);
		waitFor("the refusal", () -> "该手机号已注册".equals(toast()));
		// A refused registration keeps the screen open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void myFileChangesHeadNicknameAndPhoneThenLogsOut() throws Exception {
		login("13900000003");
		// Built through a controller so the screen can later be paused and resumed.
		ActivityController<MyfileActivity> controller = Robolectric.buildActivity(MyfileActivity.class).setup();
		MyfileActivity file = controller.get();
		assertEquals("13900000003", text(file, R.id.tv_phone));
		// A fresh user has no WeChat binding.
		assertEquals("未绑定", text(file, R.id.tv_wechatname));

		// the head picture, taken with the camera
		click(file, R.id.relayout_head);
		PopupWindow popup = shadowOf(file.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_popupwindows_camera).performClick();
		Intent camera = shadowOf(file).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 40 blue bitmap comes back under the data extra, where ACTION_IMAGE_CAPTURE
		// returns its thumbnail.
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(file).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor("the upload", () -> "头像上传成功".equals(toast()));
		String taken = CurrApplication.user.getHeadpic();
		// The stored head picture ends in .jpg; the value is shown if the check fails.
		assertTrue(taken, taken.endsWith(".jpg"));

		// the head picture, picked from the gallery
		ContentValues values = new ContentValues();
		// The gallery image is created through MediaStore so the picker's Uri has a real row
		// behind it.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = file.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor row = file.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			// The DATA column gives the file path, and the JPEG is written there because the row
			// alone has no bytes.
			File picked = new File(row.getString(0));
			picked.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(picked)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		click(file, R.id.relayout_head);
		popup = shadowOf(file.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_popupwindows_Photo).performClick();
		Intent pick = shadowOf(file).getNextStartedActivityForResult().intent;
		// Reset so the camera upload's identical toast cannot satisfy the wait below.
		ShadowToast.reset();
		shadowOf(file).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		waitFor("the upload", () -> "头像上传成功".equals(toast()));
		// The gallery upload must replace the camera picture's name.
		assertFalse(taken.equals(CurrApplication.user.getHeadpic()));

		// the nickname
		click(file, R.id.ll_nickname);
		Activity nickname = next(file);
		type(nickname, R.id.et_namechange, "老司机");
		click(nickname, R.id.bt_namechange_sure);
		waitFor("the change", () -> nickname.isFinishing());
		assertEquals("修改成功！", toast());
		// The nickname is checked after the file screen is paused and resumed, so it must be
		// refreshed when the screen comes back.
		controller.pause().resume();
		assertEquals("老司机", text(file, R.id.tv_nickname));

		// the phone, with an SMS code
		click(file, R.id.ll_phone);
		Activity phone = next(file);
		type(phone, R.id.et_numchange, "13900000004");
		click(phone, R.id.bt_send_code);
		// The code is read from the server once it holds one for the new number.
		waitFor("the code", () -> server.lastSmsCode("13900000004") != null);
		type(phone, R.id.et_input_code, server.lastSmsCode("13900000004"));
		click(phone, R.id.bt_numchange_sure);
		waitFor("the change", () -> phone.isFinishing());
		assertEquals("手机号码修改成功,请重新登录", toast());
		// The user is sent back to log in, yet the in-memory user already carries the new number.
		assertEquals(UserLoginActivity.class.getName(), nextIntent(phone).getComponent().getClassName());
		assertEquals("13900000004", CurrApplication.user.getPhone());

		// Logging out finishes the screen, drops the user and empties the saved login preferences.
		click(file, R.id.btn_exit);
		assertTrue(file.isFinishing());
		assertNull(CurrApplication.user);
		assertTrue(file.getSharedPreferences(com.belrero.hubeigst.common.GlobalData.File_Login_Name, Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void resendCountdownGoesOnAfterLeavingTheScreen() {
		login("13900000005");
		// A controller lets the test stop and restart the screen while the countdown runs.
		ActivityController<UsernumChangeActivity> controller = Robolectric.buildActivity(UsernumChangeActivity.class).setup();
		Activity phone = controller.get();
		type(phone, R.id.et_numchange, "13900000006");
		click(phone, R.id.bt_send_code);
		Button send = (Button) phone.findViewById(R.id.bt_send_code);
		waitFor("the countdown", () -> send.getText().toString().endsWith("秒后重发"));
		// off to read the SMS, and back
		controller.pause().stop();
		// Ten seconds stopped plus 61 seconds after the restart is more than the 60-second
		// countdown, so the button must be back to its first text and clickable.
		pass(10000);
		controller.restart().resume();
		pass(61000);
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isClickable());

		// the register screen, back from the step after the code
		ActivityController<UserRegistActivity> back = Robolectric.buildActivity(UserRegistActivity.class).setup();
		Activity regist = back.get();
		type(regist, R.id.et_user_phone, "13900000009");
		click(regist, R.id.btn_sendCode);
		Button resend = (Button) regist.findViewById(R.id.btn_sendCode);
		waitFor("the countdown", () -> resend.getText().toString().endsWith("秒后重发"));
		type(regist, R.id.et_phone_code, server.lastSmsCode("13900000009"));
		click(regist, R.id.btn_nextstep);
		waitFor("the next step", () -> shadowOf(regist).peekNextStartedActivity() != null);
		// Here the register screen is stopped after moving on to the next step, and its countdown
		// must still end.
		back.pause().stop();
		pass(10000);
		back.restart().resume();
		pass(61000);
		assertEquals("获取验证码", resend.getText().toString());
	}

	@Test
	public void weChatLoginAndBindingSayNothingAndLeaveTheAppUsable() {
		Activity login = start(UserLoginActivity.class);
		click(login, R.id.relayout_wechatLogin);
		// The WeChat app counts as not installed, so the login click must do nothing: no finish
		// and no user.
		assertFalse(CurrApplication.wechartApi.isWXAppInstalled());
		assertFalse(login.isFinishing());
		assertNull(CurrApplication.user);

		login("13900000007");
		Activity file = start(MyfileActivity.class);
		// Binding likewise leaves the name 未绑定 and keeps the screen open.
		click(file, R.id.ll_wechat);
		assertEquals("未绑定", text(file, R.id.tv_wechatname));
		assertFalse(file.isFinishing());
	}

	@Test
	public void feedbackWithQuickListAndKindIsSent() {
		Activity feedback = start(FeedbackActivity.class);
		// The quick-advice list for the default kind arrives asynchronously.
		waitFor("the quick list", () -> screenText(feedback).contains("路况信息不准确"));
		click(feedback, R.id.relayout_myfile);
		// The kind chooser is read from the activity's private field named dialog.
		Dialog kinds = ReflectionHelpers.getField(feedback, "dialog");
		RadioButton second = (RadioButton) kinds.findViewById(R.id.rb1);
		// Choosing rb1 closes the dialog, shows its label, and loads another quick list in place
		// of the first.
		second.performClick();
		idle();
		assertFalse(kinds.isShowing());
		assertEquals(second.getText().toString(), text(feedback, R.id.tv_choose_part));
		waitFor("the other quick list", () -> screenText(feedback).contains("希望支持路线收藏"));
		assertFalse(screenText(feedback).contains("路况信息不准确"));

		type(feedback, R.id.et_writeSth, "服务区信息再多些");
		type(feedback, R.id.et_writePhone, "13900000008");
		click(feedback, R.id.btn_feedback_submit);
		waitFor("the answer", () -> "反馈提交成功".equals(toast()));
		List<String> stored = ReflectionHelpers.getField(server, "feedback");
		// The stored line must match exactly, with fields separated by | and an empty second
		// field.
		assertTrue(stored.toString(), stored.contains("2||13900000008|服务区信息再多些"));

		// Refused for want of advice, the phone typed stays for the next try.
		type(feedback, R.id.et_writePhone, "13900000008");
		// Only the phone is typed again, so this submit goes out without advice.
		click(feedback, R.id.btn_feedback_submit);
		waitFor("the refusal", () -> "反馈提交失败".equals(toast()));
		assertEquals("13900000008", text(feedback, R.id.et_writePhone));
	}

	@Test
	public void settingsCacheUpdateOfflineMapsAboutAndGuide() {
		Activity set = start(SetActivity.class);
		// The cache size is shown as soon as the screen opens.
		assertTrue(text(set, R.id.tv_CacheSize).length() > 0);
		click(set, R.id.relayout_clear_cache);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// One second is let pass before the result toast is checked.
		pass(1000);
		assertEquals("清理成功！", toast());

		click(set, R.id.relayout_update);
		waitFor("the version check", () -> "已是最新版本".equals(toast()));
		// A version in three parts is newer than the app's 1.0.
		JsonObject app = ((JsonObject) ReflectionHelpers.getField(server, "content")).getAsJsonArray("fileversions").get(0).getAsJsonObject();
		// The server's first fileversions entry is raised so the offer appears. The finally block
		// restores 1.0 even if the wait fails.
		app.addProperty("verno", "1.0.1");
		try {
			click(set, R.id.relayout_update);
			waitFor("the offer", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("检查到新版本，是否下载？"));
		} finally {
			app.addProperty("verno", "1.0");
		}
		// Declining closes the offer.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不下载");

		click(set, R.id.relayout_aboutUs);
		Activity about = next(set);
		assertTrue(screenText(about), screenText(about).contains("版本"));
		// A closed screen is let go: the application holds it no longer.
		ActivityController<AboutUsActivity> closed = Robolectric.buildActivity(AboutUsActivity.class).setup().destroy();
		// Destroying a screen must remove it from the application's mList.
		assertFalse(((List<?>) ReflectionHelpers.getField(CurrApplication.getInstance(), "mList")).contains(closed.get()));
		click(set, R.id.relayout_welcome);
		assertEquals(GuideActivity.class.getName(), nextIntent(set).getComponent().getClassName());

		click(set, R.id.relayout_offlineMap);
		Intent opened = nextIntent(set);
		assertEquals(OffLineMapActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<OffLineMapActivity> mapsScreen = Robolectric.buildActivity(OffLineMapActivity.class, opened).setup();
		Activity maps = mapsScreen.get();
		ListView list = (ListView) maps.findViewById(R.id.listView);
		// The offline map list has 17 entries.
		assertEquals(17, list.getAdapter().getCount());
		// Tapping the first entry downloads it, and six seconds later the screen shows 安装完成.
		list.performItemClick(null, 0, 0);
		pass(6000);
		assertTrue(screenText(maps), screenText(maps).contains("安装完成"));
		// Tapping an installed entry asks to delete it. Confirming shows the deletion toast and
		// removes the installed label.
		list.performItemClick(null, 0, 0);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("删除离线地图数据", toast());
		assertFalse(screenText(maps).contains("安装完成"));

		// While a city downloads, a finished one can't be deleted, and a city tapped twice waits.
		list.performItemClick(null, 1, 1);
		pass(6000);
		// Entry 2 is tapped while entry 1 downloads, then tapping entry 1 again gives the
		// please-wait toast.
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 1, 1);
		assertEquals("正在下载，请稍候...", toast());
		// Entry 3 is tapped twice while a download is still running.
		list.performItemClick(null, 3, 3);
		list.performItemClick(null, 3, 3);
		// The finished city's turn to the queue, half a second later, starts nothing while one runs.
		try {
			// Real time also passes here, to cover the half-second turn the comment above
			// describes.
			Thread.sleep(700);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		pass(1000);
		assertTrue(screenText(maps), screenText(maps).contains("等待下载"));
		// Leaving stops the download and announces no deletion.
		int toasts = ShadowToast.shownToastCount();
		// The toasts are counted before the screen is destroyed, so any toast after leaving, such
		// as a deletion notice, fails the check.
		mapsScreen.pause().stop().destroy();
		pass(6000);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
