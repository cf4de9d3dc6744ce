/*
 * Lists highways from the local RoadOldDAL store, filters them by name when the search button is
 * pressed, and opens MotorwayDetailActivity for the tapped road. roadOldMDLList is the shared
 * state: each search or emptied field replaces it together with the adapter, and the item click
 * reads the same list. Because of this, a tapped position always matches the list the adapter
 * shows.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrero.hubeigst.adapter.HighwayAdapter_1;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;

import java.util.List;

public class SearchActivity extends BaseActivity {

	private Button btn_search;
	private EditText et_keywork;
	private ListView lv_search_result;
	private Context context;
	private HighwayAdapter_1 highwayAdapter_1;
	private List<RoadOldMDL> roadOldMDLList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_search);
		this.setTitle("高速快览");
		context = this;
		et_keywork = (EditText) findViewById(R.id.et_keyword);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText("搜索");
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		// At start the full list from the local store is shown before anything is typed.
		roadOldMDLList = new RoadOldDAL(context).selectAll();
		et_keywork.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an empty field reloads the full list; typing text does not filter until the
				// search button is pressed.
				if (TextUtils.isEmpty(et_keywork.getText().toString())) {
					roadOldMDLList = new RoadOldDAL(context).selectAll();
					highwayAdapter_1 = new HighwayAdapter_1(context,
							roadOldMDLList);
					lv_search_result.setAdapter(highwayAdapter_1);
					highwayAdapter_1.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank field searches nothing and shows all roads; otherwise roads are selected
				// by the typed name.
				if (!TextUtils.isEmpty(et_keywork.getText().toString())) {
					roadOldMDLList = new RoadOldDAL(context)
							.selectByName(et_keywork.getText().toString());
				} else {
					roadOldMDLList = new RoadOldDAL(context).selectAll();
				}
				// A new adapter is built each time rather than changing the old one's data.
				highwayAdapter_1 = new HighwayAdapter_1(context,
						roadOldMDLList);
				lv_search_result.setAdapter(highwayAdapter_1);
				highwayAdapter_1.notifyDataSetChanged();
			}
		});
		highwayAdapter_1 = new HighwayAdapter_1(context, roadOldMDLList);
		lv_search_result.setAdapter(highwayAdapter_1);
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, MotorwayDetailActivity.class);
				// position indexes roadOldMDLList, which is the same list the current adapter was
				// built from.
				intent.putExtra("roadoldid", roadOldMDLList.get(position).getRoadoldid());
				intent.putExtra("roadoldName", roadOldMDLList.get(position).getShortname());
				startActivity(intent);
			}
		});
	}

	/**
	 * The screen reads only the local store, so this hook is left empty.
	 */
	@Override
	public void OnHttpTaskComplete(String retVal, String sign) {
	}

}
