package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** XG push messages, and the WeChat, QQ and SMS shares that answer from their stand-ins. */
public class PushTest extends AppTest {

	/** Delivers a push message as the XG push service does, and opens its notification. */
	private static Activity push(String title, String content, String customContent) throws Exception {
		context().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.setPackage(context().getPackageName())
				.putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
		idle();
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(content, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		notification.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
		return start(type, opened);
	}

	@Test
	public void pushedNewsOpensTheNewsAndPushedRoadNewsTheRoadConditions() throws Exception {
		Activity news = push("湖北高速", "出行信息服务新举措", "{\"type\":\"2\",\"id\":\"N101\"}");
		assertTrue(news instanceof NewsDetailActivity);
		WebView page = (WebView) news.findViewById(R.id.webView);
		waitFor("the news page", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/page/news/N101.html"));

		Activity road = push("路况", "沪渝高速武汉段车多缓行", "{\"type\":\"1\",\"id\":\"E1\"}");
		assertTrue(road instanceof RoadConditionActivity);
	}

	@Test
	public void sharesWithoutTheAppsReturnToTheScreen() {
		Activity road = start(RoadConditionActivity.class);
		ViewPager pager = (ViewPager) road.findViewById(R.id.vp_road_content);
		pager.setCurrentItem(1);
		idle();
		Fragment accidents = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		ListView list = (ListView) accidents.getView().findViewById(R.id.lv_road_condition);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor("the accidents", () -> rows.getCount() > 0);
		for (int button : new int[] { R.id.btnFriends, R.id.btnWeiXin, R.id.btnQQ, R.id.btnMes }) {
			rows.getView(0, null, list).findViewById(R.id.ll_share).performClick();
			idle();
			Dialog share = ShadowDialog.getLatestDialog();
			share.findViewById(button).performClick();
			idle();
		}
		assertFalse(road.isFinishing());
		assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
	}
}
