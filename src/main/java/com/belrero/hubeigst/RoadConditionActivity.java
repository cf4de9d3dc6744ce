/*
 * Shows a RoadConditionFragment in the base layout's content area under the title "实时路况".
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.RoadConditionFragment;

public class RoadConditionActivity extends BaseActivity {
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_basefragment);
		setTitle("实时路况");
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState == null)
			replaceContent();
	}

	private void replaceContent() {
		// The commit still runs after state has been saved, but the change can then be lost on
		// restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.base_content, new RoadConditionFragment()).commitAllowingStateLoss();
	}
}
