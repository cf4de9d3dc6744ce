package com.belrero.hubeigst;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.sql.DatabaseHelper;
import com.belrero.hubeigst.webservice.BaseWS;
import com.belrero.hubeigst.webservice.MessageWS;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.encrypt.SecurityUtil;
import com.belrero.locmap.LocationHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the app's tests: the backend replacement on this machine, the app pointed at it, a location
 * fix in Wuhan, and helpers that run the main looper while the app's background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final double LAT = 30.58, LON = 114.30;
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() {
		server = BackendServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		BaseWS.url = server.baseUrl();
		// Statics outlive the test's application in the shared sandbox: each test starts logged out.
		CurrApplication.user = null;
		// So does the location singleton: renew it.
		ReflectionHelpers.setStaticField(LocationHelper.class, "locationHelper", null);
		CurrApplication.locHelper = LocationHelper.getInstance(context());
		Address address = new Address(Locale.CHINA);
		address.setLocality("武汉市");
		address.setThoroughfare("珞喻路");
		address.setFeatureName("光谷广场");
		address.setAddressLine(0, "湖北省武汉市洪山区珞喻路");
		address.setLatitude(LAT);
		address.setLongitude(LON);
		android.location.Geocoder geocoder = ReflectionHelpers.getField(CurrApplication.locHelper, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Hands the device a location fix, as the platform's location service would. */
	protected static void giveFix(double lat, double lon) {
		LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the given time pass on the main looper, so that delayed work runs. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The home screen after its data sync, which its pull-to-refresh starts a second after opening. */
	protected static MainActivity syncedHome() {
		MainActivity main = start(MainActivity.class);
		pass(3000);
		waitFor("the data sync", () -> !new DatabaseHelper(context()).isUpdate(1f, GlobalData.SQL_SimpleMapRoadOld));
		return main;
	}

	protected static <A extends Activity> A start(Class<A> type) {
		return start(type, new Intent(context(), type));
	}

	protected static <A extends Activity> A start(Class<A> type, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	/** The screen that the activity opened last, started as the system would. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) throw new AssertionError("no screen was opened from " + from.getClass().getSimpleName());
		return start(intent);
	}

	/** Starts the screen that the intent names, as the system would. */
	protected static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Intent nextIntent(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** A finger put down on the view at (x0, y0), moved in three steps to (x1, y1) and lifted there. */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		for (int step = 0; step <= 4; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float part = Math.min(step, 3) / 3f;
			MotionEvent event = MotionEvent.obtain(now, now + 50 * step, action, x0 + (x1 - x0) * part, y0 + (y1 - y0) * part, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
			idle();
		}
	}

	/** The view as drawn at its size, saved as target/screens/file.png. */
	protected static Bitmap screenshot(View view, String file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File screens = new File("target/screens");
		screens.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(screens, file + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** All texts shown on the screen, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	protected static String screenText(Activity activity) {
		return String.join(" | ", texts(activity.getWindow().getDecorView()));
	}

	/** Registers the phone (password 123456) through the server, then logs in on UserLoginActivity. */
	protected static void login(String phone) {
		register(phone, "123456");
		UserLoginActivity login = start(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.et_user_custno)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_carno)).setText("123456");
		click(login, R.id.btn_user_login);
		waitFor("the login", () -> CurrApplication.user != null);
	}

	/** An account made through the server, as the register screens make one. */
	protected static void register(String phone, String password) {
		post(MessageWS.getMessage, MessageWS.getMessageParams(phone));
		post(MessageWS.checkMessage, MessageWS.checkMessageParams(phone, server.lastSmsCode(phone)));
		String answer = post(UserWS.getRegister, UserWS.getRegisterParams(phone, SecurityUtil.EncoderBySHA1(password), ""));
		assertTrue(answer, answer.contains("注册成功"));
	}

	/** Sends a request to the server as the app's builders make it, and returns the answer. */
	protected static String post(String path, RequestParams params) {
		try {
			return new HttpUtils(10000).sendSync(HttpMethod.POST, server.baseUrl() + path, params).readString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
