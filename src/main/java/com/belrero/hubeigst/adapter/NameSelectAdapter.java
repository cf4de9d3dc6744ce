package com.belrero.hubeigst.adapter;

import android.content.Context;

import com.belrero.hubeigst.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of names for the station picker: roads, stations, search results and earlier choices, each a
 * map with its "name".
 */
public class NameSelectAdapter extends CommonAdapter<HashMap<String, String>> {

	public NameSelectAdapter(Context mCon, List<HashMap<String, String>> datas) {
		super(mCon, datas, R.layout.view_item_nameselect);
	}

	@Override
	public void initListData(CommonViewHolder holder, HashMap<String, String> item) {
		holder.setText(R.id.tvName, item.get("name"));
	}
}
