/*
 * Hosts a NearServiceFragment in R.id.fl_service_station, tagged with ServiceType "isMotorway",
 * and wires a search button to it. On each click, the button sends the trimmed text of et_keyword
 * to that same fragment instance through refreshServiceData.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.NearServiceFragment;

public class MotorwayServiceStationActivity extends BaseActivity {

	private EditText et_keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_motorway_service_station);
		setTitle("高速服务");
		
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText("搜索");
		
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		
		// Declared final so the click listener below can capture it; each search goes to the
		// instance created in this onCreate.
		final NearServiceFragment nearServiceFragment = new NearServiceFragment();
		Bundle serviceBundle = new Bundle();
		// The fragment reads this argument; MyNearSearchActivity passes "isNear" under the same
		// key for its nearby list.
		serviceBundle.putString("ServiceType", "isMotorway");
		nearServiceFragment.setArguments(serviceBundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_service_station, nearServiceFragment).commit();
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text is forwarded even when it is empty, so an empty box still
				// triggers a refresh.
				String keyword = et_keyword.getText().toString().trim();
				nearServiceFragment.refreshServiceData(keyword);
			}
		});
	}

}
