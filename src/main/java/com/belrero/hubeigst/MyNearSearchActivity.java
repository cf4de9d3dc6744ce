/*
 * "Near me" screen with eight square radio buttons in a ScrollView that choose what fills
 * R.id.rlFrame. The choices are highway, service area (ServiceType "isNear"), station, ETC, and
 * four NearPoiFragment instances that differ only in their keyword. Every fragment is created once
 * in init and reused on each switch, and the highway one is committed first as the default. Each
 * check change begins a new transaction in the shared transaction field, replaces the frame,
 * scrolls the button strip and commits.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.HighwayFragment;
import com.belrero.hubeigst.fragment.NearETCFragment;
import com.belrero.hubeigst.fragment.NearHighwayFragment;
import com.belrero.hubeigst.fragment.NearPoiFragment;
import com.belrero.hubeigst.fragment.NearServiceFragment;
import com.belrero.hubeigst.fragment.NearStationFragment;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.lib.sys.SystemUtil;
import com.belrero.locmap.model.LocationMDL;

import java.util.List;

public class MyNearSearchActivity extends BaseActivity {
	NearHighwayFragment nearHighway;
	NearServiceFragment nearService;
	NearStationFragment nearStation;
	NearETCFragment nearETC;
	NearPoiFragment parkingFragment, gasFragment, washingFragment, fixedFragment;
	ScrollView scrollView;
	FragmentTransaction transaction;
	RadioGroup rbGroup;
	RadioButton rb0;
	RadioButton rb1;
	RadioButton rb2;
	RadioButton rb3;
	RadioButton rb4;
	RadioButton rb5;
	RadioButton rb6;
	RadioButton rb7;

	int screenHeight = 0;
	LocationMDL mLocationMDL;

	List<RoadOldMDL> roads;
	HighwayFragment highway;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mynear_search);
		setTitle("我的附近");
		// init commits this transaction, so it must exist before init runs. A transaction can be
		// committed only once, which is why the listener begins its own.
		transaction = getSupportFragmentManager().beginTransaction();
		init();
		openLocation(null);
	}

	private void init() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		rbGroup = (RadioGroup) findViewById(R.id.rbGroup);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb5 = (RadioButton) findViewById(R.id.rb5);
		rb6 = (RadioButton) findViewById(R.id.rb6);
		rb7 = (RadioButton) findViewById(R.id.rb7);

		screenHeight = SystemUtil.getScreenHeight(MyNearSearchActivity.this);
		// Each button is made square at one eighth of the screen height; for example, a 1920-pixel
		// screen gives 240 by 240.
		ViewGroup.LayoutParams rb0Params = rb0.getLayoutParams();
		rb0Params.height = screenHeight / 8;
		rb0Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb1Params = rb1.getLayoutParams();
		rb1Params.height = screenHeight / 8;
		rb1Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb2Params = rb2.getLayoutParams();
		rb2Params.height = screenHeight / 8;
		rb2Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb3Params = rb3.getLayoutParams();
		rb3Params.height = screenHeight / 8;
		rb3Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb4Params = rb4.getLayoutParams();
		rb4Params.height = screenHeight / 8;
		rb4Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb5Params = rb5.getLayoutParams();
		rb5Params.height = screenHeight / 8;
		rb5Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb6Params = rb6.getLayoutParams();
		rb6Params.height = screenHeight / 8;
		rb6Params.width = screenHeight / 8;
		ViewGroup.LayoutParams rb7Params = rb7.getLayoutParams();
		rb7Params.height = screenHeight / 8;
		rb7Params.width = screenHeight / 8;

		// This is the default content, shown before any button is chosen.
		nearHighway = new NearHighwayFragment();
		transaction.replace(R.id.rlFrame, nearHighway);
		transaction.commit();

		// These fragments are only constructed here. Each is attached when its button is chosen
		// and reused after that, so one instance of each lives as long as the activity.
		nearStation = new NearStationFragment();
		nearService = new NearServiceFragment();
		Bundle serviceBundle = new Bundle();
		serviceBundle.putString("ServiceType", "isNear");
		nearService.setArguments(serviceBundle);
		nearETC = new NearETCFragment();

		// The four POI fragments share one class and differ only in their "keyword" argument.
		parkingFragment = new NearPoiFragment();
		Bundle parkBundle = new Bundle();
		parkBundle.putString("keyword", "停车场");
		parkingFragment.setArguments(parkBundle);

		gasFragment = new NearPoiFragment();
		Bundle gasBundle = new Bundle();
		gasBundle.putString("keyword", "加油站");
		gasFragment.setArguments(gasBundle);

		washingFragment = new NearPoiFragment();
		Bundle washBundle = new Bundle();
		washBundle.putString("keyword", "洗车店");
		washingFragment.setArguments(washBundle);

		fixedFragment = new NearPoiFragment();
		Bundle fixedBundle = new Bundle();
		fixedBundle.putString("keyword", "汽车维修点");
		fixedFragment.setArguments(fixedBundle);

		// The listener is registered last, so no switch can run before every fragment exists.
		rbGroup.setOnCheckedChangeListener(listener);
	}

	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			transaction = getSupportFragmentManager().beginTransaction();
			screenHeight = SystemUtil
					.getScreenHeight(MyNearSearchActivity.this);
			// The scroll step is one twelfth of the screen height, not the one-eighth button size.
			// For example, 1920 px gives 160, so rb6 scrolls to 960.
			int btnHeight = screenHeight / 12;
			switch (checkedId) {
			// The first four buttons reset the strip to the top; the last four scroll to their
			// index times btnHeight.
			case R.id.rb0:
				transaction.replace(R.id.rlFrame, nearHighway);
				scrollView.scrollTo(0, 0);
				break;
			case R.id.rb1:
				transaction.replace(R.id.rlFrame, nearService);
				scrollView.scrollTo(0, 0);
				break;
			case R.id.rb2:
				transaction.replace(R.id.rlFrame, nearStation);
				scrollView.scrollTo(0, 0);
				break;
			case R.id.rb3:
				transaction.replace(R.id.rlFrame, nearETC);
				scrollView.scrollTo(0, 0);
				break;
			case R.id.rb4:
				transaction.replace(R.id.rlFrame, parkingFragment);
				scrollView.scrollTo(0, btnHeight * 4);
				break;
			case R.id.rb5:
				transaction.replace(R.id.rlFrame, gasFragment);
				scrollView.scrollTo(0, btnHeight * 5);
				break;
			case R.id.rb6:
				transaction.replace(R.id.rlFrame, washingFragment);
				scrollView.scrollTo(0, btnHeight * 6);
				break;
			case R.id.rb7:
				transaction.replace(R.id.rlFrame, fixedFragment);
				scrollView.scrollTo(0, btnHeight * 7);
				break;
			}
			transaction.commit();
		}
	};

	/**
	 * Defers to BaseActivity only; this screen does not store the fix.
	 */
	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);

	}

}
