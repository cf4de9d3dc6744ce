/*
 * Drives the ETC service screens against the local test server. Each test starts
 * EtcServiceActivity, taps one of its entries and follows the opened screen with next, running the
 * looper with waitFor while server data arrives. The outlet test gives a location fix before the
 * list can fill. It also returns the filter screen's result by hand with receiveResult, because a
 * screen started for a result does not answer on its own here. The card test needs a logged-in
 * user before the account entry opens the binding screen. It then walks bind, bills, month picker,
 * record tabs and unbind in that order, each step relying on the state the one before left.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.hubeigst.common.CurrApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** ETC card services: how-to and questions, outlets, binding a card and its bills. */
public class EtcTest extends AppTest {
	/**
	 * The card bound in the card test; the bills screen is expected to show it as its first six
	 * and last seven digits, with five stars between.
	 */
	static final String CARD = "42011601230000001234";

	@Test
	public void handlingGuideAndQuestions() {
		EtcServiceActivity etc = start(EtcServiceActivity.class);
		click(etc, R.id.relayout_etcHandle);
		Activity handle = next(etc);
		ExpandableListView guide = handle.findViewById(R.id.el_etc_handle);
		// The adapter is null until the guide's data arrives, so the wait checks for it before
		// counting groups; afterwards only the first child's text must be non-empty.
		waitFor("the guide", () -> guide.getExpandableListAdapter() != null && guide.getExpandableListAdapter().getGroupCount() > 0);
		assertFalse(guide.getExpandableListAdapter().getChild(0, 0).toString().isEmpty());

		click(etc, R.id.relayout_commonQuestion);
		Activity questions = next(etc);
		ExpandableListView list = questions.findViewById(R.id.el_etc_question);
		waitFor("the questions", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		// Children are laid out only in expanded groups, so the first group is opened and the
		// looper run before its child's text can show on the screen.
		list.expandGroup(0);
		idle();
		assertTrue(screenText(questions).contains(list.getExpandableListAdapter().getChild(0, 0).toString()));
	}

	@Test
	public void outletsNearbyFilteredAndOnTheMap() {
		EtcServiceActivity etc = start(EtcServiceActivity.class);
		click(etc, R.id.relayout_etcServicePoint);
		EtcServiceStationActivity station = (EtcServiceStationActivity) next(etc);
		// The outlets are expected to fill only after this fix arrives.
		giveFix(LAT, LON);
		ListView list = station.findViewById(R.id.listView);
		waitFor("the outlets", () -> list.getAdapter().getCount() == 7);
		List<Double> distances = new ArrayList<Double>();
		for (int i = 0; i < 7; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is built fresh through getView, and its distance text is cut down to digits
			// and dots before parsing, so a unit such as km around the number does not matter.
			distances.add(Double.parseDouble(((TextView) row.findViewById(R.id.tvDistance)).getText().toString().replaceAll("[^0-9.]", "")));
		}
		assertEquals("汉口ETC充值点", title(list, 0));
		// Each distance must be no greater than the next, so the seven rows run nearest first; on
		// failure the message prints all of them.
		for (int i = 1; i < 7; i++) assertTrue(distances.toString(), distances.get(i - 1) <= distances.get(i));

		// The filter: city 孝感市, any kind.
		station.getRightButton().performClick();
		// The filter screen is started for a result, so its intent is taken from the for-result
		// record and started by hand with the same extras.
		Intent siftIntent = shadowOf(station).getNextStartedActivityForResult().intent;
		EtcSiftStationSiftActivity sift = start(EtcSiftStationSiftActivity.class, siftIntent);
		ListView cities = sift.findViewById(R.id.lv_leftList), kinds = sift.findViewById(R.id.lv_rightList);
		waitFor("the cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
		// Each city row is built and its texts searched; if more than one row matched, the last
		// would be kept.
		int xiaogan = -1;
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if (texts(cities.getAdapter().getView(i, null, cities)).contains("孝感市")) xiaogan = i;
		cities.performItemClick(null, xiaogan, 0);
		kinds.performItemClick(null, 0, 0);
		// Picking a city and then a kind finishes the filter screen, which leaves its result code
		// and intent on its shadow.
		assertTrue(sift.isFinishing());
		// Passing the same request intent lets the shadow find the request code, so the outlet
		// screen gets the result as it would on returning.
		shadowOf(station).receiveResult(siftIntent, shadowOf(sift).getResultCode(), shadowOf(sift).getResultIntent());
		waitFor("the filtered outlets", () -> list.getAdapter().getCount() == 1);
		assertEquals("孝感ETC服务网点", title(list, 0));

		// Tapping the only outlet opens the map screen for that point, whose name field must show
		// the outlet's title.
		list.performItemClick(null, 0, 0);
		Activity map = next(station);
		assertTrue(map instanceof MapPoiActivity);
		assertEquals("孝感ETC服务网点", text(map, R.id.tv_name));
	}

	/**
	 * Builds the row afresh through the adapter instead of reading a laid-out child, so rows off
	 * the screen can be read too.
	 */
	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvName)).getText().toString();
	}

	@Test
	public void bindCardSeeMonthAndItsRecordsAndUnbind() {
		EtcServiceActivity etc = start(EtcServiceActivity.class);
		click(etc, R.id.relayout_etcAccount);
		// Logged out, the account entry aims at the login screen; only the intent's class is
		// checked, and that screen is not started.
		assertEquals(UserLoginActivity.class.getName(), nextIntent(etc).getComponent().getClassName());

		login("13900001111");
		click(etc, R.id.relayout_etcAccount);
		// With a user set, the same entry now opens the binding screen.
		Activity bind = next(etc);
		assertTrue(bind instanceof MyEtcCardActivity);
		((EditText) bind.findViewById(R.id.et_cardno)).setText(CARD);
		((EditText) bind.findViewById(R.id.et_carno)).setText("鄂F67890");
		click(bind, R.id.btn_bindCard);
		// String.valueOf turns a missing toast into the text null, so equals never fails on null
		// while the wait polls.
		waitFor("the refusal", () -> "车牌号与ETC卡不符".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		((EditText) bind.findViewById(R.id.et_carno)).setText("鄂A12345");
		click(bind, R.id.btn_bindCard);
		// A successful bind finishes the binding screen; the card number is then expected on the
		// current user.
		waitFor("the binding", () -> bind.isFinishing());
		assertEquals(CARD, CurrApplication.user.getCustno());

		Activity bills = next(bind);
		waitFor("the balances", () -> text(bills, R.id.tv_cardmoney).length() > 0);
		assertEquals("420116*****0001234", text(bills, R.id.tv_cardno));
		assertEquals("500.00", text(bills, R.id.tv_balance));

		// Two months back: one top-up of 200.00 and no transfer.
		Calendar month = Calendar.getInstance();
		// Calendar.add rolls the year back when needed: with January as the current month this
		// gives November of the year before, and the pickers below take that year.
		month.add(Calendar.MONTH, -2);
		click(bills, R.id.rl_card);
		// The popup is read from the activity's private pop field by reflection.
		PopupWindow pop = ReflectionHelpers.getField(bills, "pop");
		assertTrue(pop.isShowing());
		View content = pop.getContentView();
		((NumberPicker) content.findViewById(com.belrero.gstbaselib.R.id.wheelyear)).setValue(month.get(Calendar.YEAR));
		((NumberPicker) content.findViewById(com.belrero.gstbaselib.R.id.wheelmonth)).setValue(month.get(Calendar.MONTH) + 1);
		// Calendar months count from 0 and the month wheel from 1, hence the plus one above;
		// confirm then loads the chosen month.
		content.findViewById(com.belrero.gstbaselib.R.id.btnconfirm).performClick();
		waitFor("the month", () -> text(bills, R.id.tv_write).equals("200.00"));
		// The heading is the chosen month as four-digit year and two-digit month, followed by the
		// bill suffix.
		assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()) + "账单", text(bills, R.id.tv_date));
		assertEquals("0.00", text(bills, R.id.tv_transfer));

		// The month's records in three tabs.
		click(bills, R.id.looksmore);
		Activity more = next(bills);
		ViewPager pager = more.findViewById(R.id.bills_pager);
		// The spending tab shows first; the wait ends once its rows show the plate, and then
		// exactly two records are expected.
		waitFor("the spending", () -> screenText(more).contains("鄂A12345"));
		assertEquals(2, count(pager, 0));
		click(more, R.id.rb_write_record);
		waitFor("the top-ups", () -> count(pager, 1) == 1);
		assertTrue(screenText(more).contains("武汉ETC客服中心"));
		assertTrue(screenText(more).contains("200.00"));
		// A pull on the records loads them again and ends its spinner. The spinner's own animation
		// only runs when drawn, so the pull's end is played by starting it and calling its listener.
		SwipeRefreshLayout refresh = page(pager, 1).findViewById(R.id.rfLayout);
		refresh.setRefreshing(true);
		// mListener is the layout's private field holding the listener that the page set.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
		// Both must hold, so a reload that left the spinner on or cleared the list would not pass.
		waitFor("the reloaded top-ups", () -> !refresh.isRefreshing() && count(pager, 1) == 1);
		click(more, R.id.rb_transfer_record);
		// The transfer page may have no view until its tab is chosen, so page is checked for null
		// first; its empty-state view shown means no transfers.
		waitFor("no transfers", () -> page(pager, 2) != null && page(pager, 2).findViewById(R.id.ll_load_data_state).getVisibility() == View.VISIBLE);

		((EtcBillsActivity) bills).getRightButton().performClick();
		// The right button unbinds the card; success finishes the bills screen.
		waitFor("the unbinding", () -> bills.isFinishing());
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		click(etc, R.id.relayout_etcAccount);
		// After unbinding, the account entry aims at the binding screen again.
		assertEquals(MyEtcCardActivity.class.getName(), nextIntent(etc).getComponent().getClassName());
	}

	/**
	 * Returns the view of the fragment the adapter gives for index, or null while that fragment
	 * has none; the callers treat null as not ready.
	 */
	private static View page(ViewPager pager, int index) {
		Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		return fragment.getView();
	}

	/**
	 * Gives -1 while the page or its list adapter is missing, so a wait for a count never takes
	 * that for an empty list.
	 */
	private static int count(ViewPager pager, int index) {
		View view = page(pager, index);
		if (view == null) return -1;
		ListView list = view.findViewById(R.id.listView);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}
}
