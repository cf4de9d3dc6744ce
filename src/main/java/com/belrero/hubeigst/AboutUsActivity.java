/*
 * Shows the static about-us layout inside BaseActivity's content area under a fixed title; there
 * is no other logic.
 */
package com.belrero.hubeigst;

import android.os.Bundle;

import com.belrero.hubeigst.common.BaseActivity;

/**
 * A plain page about the app.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_about_us);
		setTitle("关于我们");
	}
}
