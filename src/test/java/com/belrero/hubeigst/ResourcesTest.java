/*
 * Checks that dialog_confirm inflates from its R.layout id and holds both this app's btnOK and the
 * tvContent id from gstbaselib's R, and that app_name resolves. It uses RobolectricTestRunner
 * directly instead of AppTest.
 */
package com.belrero.hubeigst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The compiled resources carry the ids that the hand-kept R.java files name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void layoutInflatesByItsRJavaIdWithItsViews() {
		View confirm = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_confirm, null);
		assertNotNull(confirm.findViewById(R.id.btnOK));
		assertNotNull(confirm.findViewById(com.belrero.gstbaselib.R.id.tvContent));
		assertEquals("高速路况", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
