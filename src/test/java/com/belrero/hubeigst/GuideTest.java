/*
 * Opens the guide from the settings screen, moves its pager to page index 3 and taps the centre.
 * The guide must then finish without starting any screen and leave GlobalData.isWelcome false.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.belrero.hubeigst.common.GlobalData;

import org.junit.Test;

/** The guide opened again from the settings closes at its end, back to the settings. */
public class GuideTest extends AppTest {
	@Test
	public void guideFromSettingsClosesWithoutOpeningHome() {
		Activity settings = start(SetActivity.class);
		click(settings, R.id.relayout_welcome);
		Activity guide = next(settings);
		((ViewPager) guide.findViewById(R.id.extra_pager)).setCurrentItem(3);
		// Page index 3 is taken as the guide's end, where the centre tap closes it.
		click(guide, R.id.center_area);
		assertTrue(guide.isFinishing());
		assertNull(nextIntent(guide));
		assertFalse(GlobalData.isWelcome);
	}
}
