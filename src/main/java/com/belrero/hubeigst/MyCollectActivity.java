/*
 * Switches the R.id.fl_my_collect container between two collection lists with a RadioGroup. The
 * road list (AttentionRoadFragment) is shown by default, and the camera list is GetMycctvFragment.
 * Each check change begins a fresh transaction, stores it in the transaction field and commits it.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.fragment.GetMycctvFragment;

public class MyCollectActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rgp;
	private RadioButton rb_road;
	private RadioButton rb_camra;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_my_collect);
		setTitle("我的收藏");
		rgp = (RadioGroup) findViewById(R.id.rg_motorway_select);
		rb_road = (RadioButton) findViewById(R.id.rb_motorway_road);
		rb_camra = (RadioButton) findViewById(R.id.rb_motorway_pic);
		// The button is checked before the listener is attached, so no callback fires here, and
		// the default fragment is added explicitly below.
		rb_road.setChecked(true);
		rgp.setOnCheckedChangeListener(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_my_collect, new AttentionRoadFragment())
				.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		transaction = getSupportFragmentManager().beginTransaction();
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_motorway_road:
			// The road list is swapped in only when a user is logged in. Otherwise the empty
			// transaction still commits, and whatever fragment was showing stays in place.
			if (CurrApplication.user != null) {
				transaction.replace(R.id.fl_my_collect, new AttentionRoadFragment());
			}
			break;
		case R.id.rb_motorway_pic:
			transaction.replace(R.id.fl_my_collect, new GetMycctvFragment());
			break;
		default:
			break;
		}
		transaction.commit();
	}
}
