package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.hubeigst.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of names for the station picker: roads, stations, search results and earlier choices, each
 * a map with its "name".
 */
public class NameSelectAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> mylist;

	public NameSelectAdapter(Context mCon, List<HashMap<String, String>> datas) {
		mContext = mCon;
		mylist = datas;
	}

	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int position) {
		return mylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_nameselect, null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(mylist.get(position).get("name"));
		return convertView;
	}
}
