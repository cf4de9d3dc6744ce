/*
 * Hosts a MyReportFragment in R.id.fl_my_report under a "my reports" title. The fragment supplies
 * all of the list content itself.
 */
package com.belrero.hubeigst;

import android.os.Bundle;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.MyReportFragment;

public class MyReportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_my_report);
		setTitle("我的报料");
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState != null)
			return;

		MyReportFragment myReportFragment = new MyReportFragment();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fl_my_report, myReportFragment)
		.commit();
	}


}
