/*
 * Hosts NearETCFragment in a container and forwards both ways of narrowing its list to it. The
 * search button passes the trimmed keyword to reloadData. The filter button opens
 * EtcSiftStationSiftActivity for a result whose city id and type are passed on in
 * onActivityResult.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.fragment.NearETCFragment;

public class EtcServiceStationActivity extends BaseActivity {

	private EditText et_keyword;
	private Button btn_search;
	private static final int ETC_SIFT_REQUEST_CODE = 6;
	/**
	 * Package-visible so the filter screen can return it through setResult; onActivityResult acts
	 * only when the returned code equals this value.
	 */
	static final int ETC_SIFT_RESULT_CODE = 7;
	NearETCFragment nearETCFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_service_station);
		setTitle("ETC网点");
		getRightButton().setBackgroundResource(R.drawable.btn_sift);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setWidth(30);
		getRightButton().setHeight(30);
		getRightButton().setOnClickListener(new SiftListener());

		et_keyword = (EditText) findViewById(R.id.et_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key_word = et_keyword.getText().toString().trim();
				if (nearETCFragment != null) {
					nearETCFragment.reloadData(key_word);
				}
			}
		});
		btn_search.setText("搜索");
		loadEtcInfo("", "");
	}

	private void loadEtcInfo(String cityId, String etcType) {
		// Replaces whatever fragment sits in the container and keeps the reference, which both the
		// search button and onActivityResult call reloadData on.
		nearETCFragment = new NearETCFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_etc_service_station, nearETCFragment).commit();

	}

	private class SiftListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(EtcServiceStationActivity.this,
					EtcSiftStationSiftActivity.class), ETC_SIFT_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ETC_SIFT_REQUEST_CODE:
			// A back press returns a different code with possibly null data, so the extras are
			// only read when the filter screen sent this code.
			if (resultCode == ETC_SIFT_RESULT_CODE) {
				Bundle extras = data.getExtras();
				String sift_cityID = extras.getString("Sift_cityID");
				String sift_etcType = extras.getString("Sift_etcType");
				System.out.println(sift_cityID + "//" + sift_etcType);
				nearETCFragment.reloadData("", "", sift_cityID, sift_etcType);
			}
			break;

		default:
			break;
		}
	}

}
