package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.hubeigst.R;

import java.util.List;

/**
 * Rows of places with a name, an address and the distance in km, for the near and search lists.
 * The distance is hidden while it is empty.
 */
public abstract class PlaceListAdapter<T> extends BaseAdapter {
	Context mContext;
	List<T> mylist;
	int layoutId;

	public PlaceListAdapter(Context mCon, List<T> datas, int layoutId) {
		mContext = mCon;
		mylist = datas;
		this.layoutId = layoutId;
	}

	protected abstract String getName(T item);

	protected abstract String getAddress(T item);

	protected abstract String getDistance(T item);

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
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		T item = mylist.get(position);
		((TextView) convertView.findViewById(R.id.tvName)).setText(getName(item));
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		tvAddress.setText(getAddress(item));
		tvAddress.setVisibility(TextUtils.isEmpty(getAddress(item)) ? View.GONE : View.VISIBLE);
		TextView tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
		String distance = getDistance(item);
		tvDistance.setText(distance + "km");
		tvDistance.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
