/*
 * Reuses the repair-station layout, activity_motorway_fix, to host a MyFavFragment in
 * R.id.fl_service_fix under a favourites title. The fragment supplies all of the content.
 */
package com.belrero.hubeigst;

import android.os.Bundle;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.MyFavFragment;

public class MyFavActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_motorway_fix);
		setTitle("我的收藏");
		// A recreated screen keeps the fragment that the system restored.
		if (savedInstanceState != null)
			return;

		MyFavFragment favFragment = new MyFavFragment();
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.fl_service_fix, favFragment)
		.commit();
	}
	

}
