/*
 * Inflates four scene layouts in order and pages them with BasePageAdapter. Only a tap on the
 * center area of the last scene leaves the guide. That tap stores the first-install flag in shared
 * preferences and then either clears GlobalData.isWelcome or opens MainActivity before finishing.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.belrero.gstbaselib.adapter.BasePageAdapter;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.lib.activity.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The intro pages shown on the first start, and again from the settings. Leaving the last page
 * records that the guide was seen; on the first start the home screen then opens.
 */
public class GuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.demo_xiaoma_intro);
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> pages = new ArrayList<View>();
		// Array order is page order, and the last entry is the page that closes the guide.
		int[] scenes = { R.layout.xiaoma_intro_scene1, R.layout.xiaoma_intro_scene2,
				R.layout.xiaoma_intro_scene3, R.layout.xiaoma_intro_scene4 };
		for (int scene : scenes) {
			pages.add(inflater.inflate(scene, null));
		}
		// No other page has an exit, so the guide ends only from the last page.
		pages.get(scenes.length - 1).findViewById(R.id.center_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});
		((ViewPager) findViewById(R.id.extra_pager)).setAdapter(new BasePageAdapter(this, pages));
	}

	private void finishGuide() {
		// commit() writes synchronously, so the flag is stored before the activity finishes.
		getSharedPreferences(GlobalData.File_Common_Name, Context.MODE_PRIVATE).edit()
				.putString(GlobalData.Flag_FirstInstall, "1").commit();
		// With isWelcome set, the flag is cleared and no activity opens, so finishing returns to
		// the screen beneath. Otherwise, MainActivity opens first.
		if (GlobalData.isWelcome) {
			GlobalData.isWelcome = false;
		} else {
			ActivityUtil.openActivity(this, MainActivity.class);
		}
		finish();
	}
}
