/*
 * Hosts a NearPoiFragment in base_content under the title 附近搜索 and passes the launching intent's
 * extras to it as arguments.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.NearPoiFragment;

/**
* 附近搜索结果页
*/
public class NearPoiResultActivity extends BaseActivity{
	NearPoiFragment fragment;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("附近搜索");
		// After recreation the fragment manager has already restored the fragment, so it is reused
		// rather than a second one being added.
		if(savedInstanceState!=null && getSupportFragmentManager().findFragmentById(R.id.base_content) instanceof NearPoiFragment){
			fragment=(NearPoiFragment)getSupportFragmentManager().findFragmentById(R.id.base_content);
			return;
		}
		fragment=new NearPoiFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment).commit();
		// commit only schedules the transaction, so these arguments are in place before the
		// fragment attaches.
		Bundle b=getIntent().getExtras();
		fragment.setArguments(b);
	}
}
