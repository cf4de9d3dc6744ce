/*
 * Lists service hotline entries fetched from the server, grouped under pinyin initial letters, and
 * lets the user jump by letter, search by name and tap an entry to call it. The response is copied
 * into newnumlist, which is sorted and backs the default adapter. A search builds a separate
 * searchList and swaps in a new adapter over it, and clearing the keyword swaps the full list
 * back. Item clicks read from whichever adapter is current, so they dial the entry actually shown
 * at that row.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.model.ServicePhoneMDL;
import com.belrero.hubeigst.util.QuickindexBar;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.sys.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class TelephoneBookActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_zimu;
	private QuickindexBar slideBar;
	private Handler handler;
	private EditText et_keyword;
	private Button btn_search;
	private ListView listView;
	/**
	 * numlist holds the parsed response; newnumlist holds the sorted copies that the full-list
	 * adapter shares by reference.
	 */
	private List<ServicePhoneMDL> numlist, newnumlist;
	PersonAdapter adapter;
	List<ServicePhoneMDL> searchList = new ArrayList<ServicePhoneMDL>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_telephone_book);

		setTitle("服务热线");
		tv_zimu = (TextView) findViewById(R.id.tv_zimu);
		handler = new Handler();
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only an emptied field restores the full list; typing text does not filter until
				// the search button is pressed.
				if (s.length() == 0) {
					adapter = new PersonAdapter(TelephoneBookActivity.this, newnumlist);
					listView.setAdapter(adapter);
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
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		slideBar = (QuickindexBar) findViewById(R.id.slideBar);
		slideBar.setOnSlideTouchListener(new QuickindexBar.OnSlideTouchListener() {

			public void onBack(final String letter) {
				showZimu(letter);
				// Takes the first entry in newnumlist whose pinyin starts with the touched letter;
				// if none matches, the list position is left unchanged.
				for (int i = 0; i < newnumlist.size(); i++) {
					if (newnumlist.get(i).getPinyin().substring(0, 1)
							.equals(letter)) {
						listView.setSelection(i);
						break;
					}
				}

			}
		});
		listView = (ListView) findViewById(R.id.lv_service_phone);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the shown list may be the search result, so read from the current adapter
				SystemUtil.CallPhone2(TelephoneBookActivity.this,
						adapter.list.get(position).getPhonenumber());
			}
		});

		numlist = new ArrayList<ServicePhoneMDL>();
		newnumlist = new ArrayList<ServicePhoneMDL>();
		
		doRequest(SysWS.getPhoneList,
				SysWS.getPhoneListParams("", ""));	
		
		// The adapter wraps newnumlist itself, so entries that handleData later adds show up once
		// it calls notifyDataSetChanged.
		adapter = new PersonAdapter(this, newnumlist);
		listView.setAdapter(adapter);

	}

	/**
	 * Sorts newnumlist in place, which needs ServicePhoneMDL to be Comparable, then refreshes the
	 * current adapter.
	 */
	private void filterData(String filterStr) {
		List<ServicePhoneMDL> filterDataList = new ArrayList<ServicePhoneMDL>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = newnumlist;
		} else {
			filterDataList.clear();
			for (ServicePhoneMDL ServicePhoneMDL : newnumlist) {
				String name = ServicePhoneMDL.getName();
				if (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1) {
					filterDataList.add(ServicePhoneMDL);
				}
			}
		}

		Collections.sort(newnumlist);
		adapter.notifyDataSetChanged();
	}

	// 显示索引字母的view
	private void showZimu(String letter) {
		tv_zimu.setVisibility(View.VISIBLE);
		tv_zimu.setText(letter);
		// Clearing pending callbacks cancels the earlier hide, so while letters keep changing the
		// indicator stays up until 1500 ms after the last one.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tv_zimu.setVisibility(View.GONE);
			}
		}, 1500);
	}

	private class PersonAdapter extends BaseAdapter {
		Context context;
		List<ServicePhoneMDL> list;

		public PersonAdapter(Context context, List<ServicePhoneMDL> datas) {
			this.context = context;
			this.list = datas;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(TelephoneBookActivity.this,
						R.layout.phone_item, null);
				holder.tv_py = (TextView) convertView.findViewById(R.id.tv_py);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phonenum = (TextView) convertView
						.findViewById(R.id.tv_phonenum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A header letter shows at the first row and wherever the pinyin initial differs from
			// the row above; for pinyin beijing, baoding, chengdu, rows 0 and 2 show b and c and
			// row 1 hides its header, which groups correctly only when the list is sorted.
			String letter = null;
			if (position == 0) {
				letter = list.get(position).getPinyin().substring(0, 1);
			} else {
				String py = list.get(position).getPinyin().substring(0, 1);
				String spy = list.get(position - 1).getPinyin().substring(0, 1);

				if (!py.equals(spy)) {
					letter = list.get(position).getPinyin().substring(0, 1);
				}
			}

			// Visibility is set on both branches because a recycled row keeps the state from the
			// entry it last showed.
			if (letter == null) {
				holder.tv_py.setVisibility(View.GONE);
			} else {
				holder.tv_py.setVisibility(View.VISIBLE);
				holder.tv_py.setText(letter);

			}
			holder.tv_name.setText(list.get(position).getName());
			holder.tv_phonenum.setText(list.get(position).getPhonenumber());
			return convertView;
		}
	}

	@SuppressWarnings("unused")
	private class ViewHolder {
		TextView tv_py, tv_name, tv_phonenum;
	}
	@SuppressWarnings("unchecked")
	public void handleData(JSONObject json) {
		if (json != null) {
			numlist = JsonTransfer.fromJson(
					json,
					new TypeToken<List<ServicePhoneMDL>>() {
					}.getType());
			// Each entry is rebuilt from just its name and phone number; a null or empty parse
			// result only shows an error toast and leaves the list as it was.
			if (numlist != null && numlist.size() != 0) {
				for (int i = 0; i < numlist.size(); i++) {
					newnumlist.add(new ServicePhoneMDL(numlist.get(i).getName(), numlist.get(i).getPhonenumber()));
				}
				Collections.sort(newnumlist);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {		
			try {
				JSONObject json = new JSONObject(result);
				handleData(json);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
			}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.telephone_book, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// With an empty keyword the full list is restored only if an earlier search produced
			// matches; otherwise the user is asked to enter one.
			if (et_keyword.getText().toString().trim().length() == 0) {
				if (searchList.size() > 0) {
					adapter = new PersonAdapter(TelephoneBookActivity.this,
							newnumlist);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "请先输入关键字！", Toast.LENGTH_SHORT).show();
				}
			} else {
				search(et_keyword.getText().toString().trim());
				// When nothing matches, the previous adapter stays, so the list keeps showing
				// whatever it showed before.
				if (searchList.size() > 0) {
					adapter = new PersonAdapter(TelephoneBookActivity.this,
							searchList);
					listView.setAdapter(adapter);
				}
			}
			break;
		}
	}

	/**
	 * Matching is a case-sensitive substring test on the name. The result is a new searchList, so
	 * an adapter built on the previous one keeps its data.
	 */
	public void search(String keyword) {
		searchList = new ArrayList<ServicePhoneMDL>();
		for (int i = 0; i < newnumlist.size(); i++) {
			if (!TextUtils.isEmpty(keyword)) {
				ServicePhoneMDL sphone = newnumlist.get(i);
				if (sphone.getName().contains(keyword)) {
					searchList.add(sphone);
				}
			}
		}
	}

}
