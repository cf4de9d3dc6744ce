/*
 * Hosts one NearPoiFragment in R.id.fl_service_fix and passes it a fixed search keyword under the
 * "keyword" argument. The fragment runs its own lookup with that keyword, so it decides which
 * repair points are listed.
 */
package com.belrero.hubeigst;

import android.os.Bundle;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.NearPoiFragment;

public class MotorwayFixActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_motorway_fix);
		setTitle("维修站");
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState != null)
			return;

		NearPoiFragment fixedFragment = new NearPoiFragment();
		Bundle fixedBundle = new Bundle();
		fixedBundle.putString("keyword", "汽车维修点");
		fixedFragment.setArguments(fixedBundle);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fl_service_fix, fixedFragment)
		.commit();
	}
	

}
