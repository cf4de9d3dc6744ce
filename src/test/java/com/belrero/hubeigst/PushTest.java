/*
 * Checks that a push-message broadcast sent to the app's own package leads to a notification, and
 * that opening it starts the screen named in the message's custom content. deliver sends the
 * broadcast and returns the notification manager once idle() has run. push builds on it: it reads
 * the posted notification, checks its title and text, fires its content intent and starts
 * whichever activity that recorded. Custom content with type "2" opens NewsDetailActivity and type
 * "1" opens RoadConditionActivity. A missing custom content, a non-JSON one or an unlisted type
 * posts nothing.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** XG push messages delivered to the app's receiver, shown as notifications that open their screens. */
public class PushTest extends AppTest {

	/** Delivers a push message as the XG push service does. */
	private static NotificationManager deliver(String title, String content, String customContent) {
		// setPackage limits the broadcast to this app's receivers. The custom_content extra is a
		// JSON text holding a type and an id.
		context().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.setPackage(context().getPackageName())
				.putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
		// The notification manager is read only after idle(), so what it holds reflects the
		// handled broadcast.
		idle();
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a push message and opens its notification. */
	private static Activity push(String title, String content, String customContent) throws Exception {
		// Reads the notification posted with id 0. The title and text checks below tie it to this
		// message.
		Notification notification = shadowOf(deliver(title, content, customContent)).getNotification(0);
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(content, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Firing the content intent only records the activity start in the shadow application, so
		// start() has to build the activity taken from that record.
		notification.contentIntent.send();
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pushedNewsShowsTheNewsOrFailsAndPushedRoadNewsTheRoadConditions() throws Exception {
		// Type "2" with id N101 should open the news page at a URL ending in /page/news/N101.html,
		// with the loading overlay base_load hidden.
		Activity news = push("湖北高速", "出行信息服务新举措", "{\"type\":\"2\",\"id\":\"N101\"}");
		assertTrue(news instanceof NewsDetailActivity);
		WebView page = (WebView) news.findViewById(R.id.webView);
		waitFor("the news page", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/page/news/N101.html"));
		assertEquals(View.GONE, news.findViewById(R.id.base_load).getVisibility());

		// An id the server does not know (N999) still opens the news screen, but it ends on the
		// load-failed picture with base_load left visible.
		Activity unknown = push("湖北高速", "已删除的新闻", "{\"type\":\"2\",\"id\":\"N999\"}");
		ImageView state = (ImageView) unknown.findViewById(R.id.base_iv);
		waitFor("the load-failed state", () -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.ic_base_loadfail);
		assertEquals(View.VISIBLE, unknown.findViewById(R.id.base_load).getVisibility());

		Activity road = push("路况", "沪渝高速武汉段车多缓行", "{\"type\":\"1\",\"id\":\"E1\"}");
		assertTrue(road instanceof RoadConditionActivity);
	}

	@Test
	public void messagesWithoutAKnownKindShowNothing() {
		NotificationManager manager = null;
		// Three inputs are tried: null, text that is not JSON, and valid JSON with type "3". The
		// manager kept from the last call is the same system service each time, so the empty check
		// covers all three.
		for (String custom : new String[] { null, "no json", "{\"type\":\"3\",\"id\":\"N101\"}" }) {
			manager = deliver("湖北高速", "消息", custom);
		}
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
