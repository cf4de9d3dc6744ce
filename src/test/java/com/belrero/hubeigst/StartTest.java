package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's start command: the app launched from its launcher, as a new user starts it and then
 * once more. Prints the texts of each screen reached and saves its screenshot under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest extends AppTest {
	private final List<String> screens = new ArrayList<String>();

	@Test
	public void firstStartGoesThroughGuideAndSecondShowsWelcomePicture() throws IOException {
		giveFix(LAT, LON);
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());

		Activity check = start(launcher);
		show("CheckDevice", check, "1-checkdevice");
		Activity splash = next(check);
		show("Splash", splash, "1-splash");
		Activity guide = next(splash);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.extra_pager);
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			if (page > 0) swipeLeft(pager);
			final int now = page;
			runUntil("guide page " + (page + 1), () -> {
				pager.computeScroll();
				return pager.getCurrentItem() == now && pager.getScrollX() == now * pager.getWidth();
			});
			show("Guide", guide, "1-guide-" + (page + 1));
		}
		click(guide, R.id.center_area);
		Activity home = next(guide);
		runUntil("the banner news", () -> text(home, R.id.news_textview).length() > 0);
		show("Main", home, "1-main");
		assertEquals("湖北高速推出出行信息服务新举措", text(home, R.id.news_textview));
		List<String> buttons = Arrays.asList("路况图", "高速公路", "实时路况", "通行费", "服务", "ETC", "资讯", "报料", "我的周边", "个人中心");
		assertTrue(screenText(home), texts(home.getWindow().getDecorView()).containsAll(buttons));

		check = start(launcher);
		show("CheckDevice", check, "2-checkdevice");
		Activity welcome = next(check);
		ImageView picture = (ImageView) welcome.findViewById(R.id.ivPic);
		runUntil("the welcome picture", () -> isWelcomePicture(picture.getDrawable()));
		show("Splash", welcome, "2-splash");
		runUntil("the home screen", () -> welcome.isFinishing());
		Activity home2 = next(welcome);
		runUntil("the banner news", () -> text(home2, R.id.news_textview).length() > 0);
		show("Main", home2, "2-main");

		assertEquals(Arrays.asList("CheckDevice", "Splash", "Guide", "Guide", "Guide", "Guide", "Main",
				"CheckDevice", "Splash", "Main"), screens);
	}

	/** The server's welcome.png is 480 x 800; the placeholder bg_splash is 48 x 48. */
	private static boolean isWelcomePicture(Drawable drawable) {
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 480;
	}

	/** Runs the main looper, the clock moving on 100 ms a round, until the condition holds. */
	private static void runUntil(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			pass(100);
			return condition.getAsBoolean();
		});
	}

	/** A finger's swipe from right to left across the pager; the page slides while the pager is drawn. */
	private static void swipeLeft(View pager) {
		drag(pager, pager.getWidth() * 4 / 5, pager.getHeight() / 2, pager.getWidth() / 5, pager.getHeight() / 2);
	}

	/** Prints the screen's name and texts and saves its picture as target/screens/file.png. */
	private void show(String name, Activity activity, String file) throws IOException {
		screens.add(name);
		View decor = activity.getWindow().getDecorView();
		ViewPager guide = (ViewPager) decor.findViewById(R.id.extra_pager);
		List<String> shown = texts(guide != null ? pageAt(guide) : decor);
		System.out.println("[screen] " + name + " (" + activity.getClass().getSimpleName() + "): " + String.join(" | ", shown));
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		screenshot(decor, file);
	}

	/** The guide page in view: the pager child whose left edge is at the pager's scroll. */
	private static View pageAt(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		return pager;
	}
}
