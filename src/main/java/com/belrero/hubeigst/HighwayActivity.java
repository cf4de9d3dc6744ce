/*
 * Hosts a screen with a search button and a three-way radio selector that swaps the fragment shown
 * in fl_all_high_way. The nearby list is shown first, and the followed-routes option requires a
 * logged-in user.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.hubeigst.adapter.HighwayAdapter;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.fragment.AllhighwayFragment_1;
import com.belrero.hubeigst.fragment.NearHighwayFragment;

import java.util.List;

public class HighwayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	private FragmentTransaction transaction;
	List<BaseFragment> baseFragments;
	HighwayAdapter highwayAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_highway);
		setTitle("高速快览");
		
		getRightButton().setBackgroundResource(R.drawable.btn_search_selector);
		// setWidth and setHeight take pixel counts.
		getRightButton().setWidth(40);
		getRightButton().setHeight(40);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HighwayActivity.this,SearchActivity.class));
			}
		});
		
		RadioGroup rg_highway_select=(RadioGroup) findViewById(R.id.rg_highway_select);
		RadioButton rb_mynear=(RadioButton) findViewById(R.id.rb_mynear);
		// The button is checked before the listener is attached, so no transaction runs here; the
		// commit below shows the matching fragment.
		rb_mynear.setChecked(true);//默认选中我的周围radiobutton
		rg_highway_select.setOnCheckedChangeListener(this);
		
		//默认显示周围高速列表
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_all_high_way, new NearHighwayFragment()).commit();
		
	}
	@Override
	public void OnHttpTaskComplete(String result, String type) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A new transaction is begun for each change, because a FragmentTransaction can be
		// committed only once.
		transaction = getSupportFragmentManager().beginTransaction();
		int id=group.getCheckedRadioButtonId();
		switch (id) {
		case R.id.rb_mynear:
			transaction.replace(R.id.fl_all_high_way, new NearHighwayFragment());
			break;
			
		case R.id.rb_attention_road://关注路线
			// Without a user the method returns before commit, so the previous fragment stays on
			// screen while the followed-routes button stays checked.
			if(CurrApplication.user!=null)
				transaction.replace(R.id.fl_all_high_way, new AttentionRoadFragment());
			else
			{
				Toast.makeText(this, "请先登陆！", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.rb_allhighway:
			transaction.replace(R.id.fl_all_high_way, new AllhighwayFragment_1());
			break;
			
		default:
			break;
		}
	    // An unmatched id commits a transaction with no changes.
	    transaction.commit();
		
	}
}
