package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belrero.hubeigst.R;

import java.util.List;

/**
 * Rows of places with a name, an address and the distance in km, for the near and search lists.
 * The address and the distance are hidden while they are empty.
 */
public abstract class PlaceListAdapter<T> extends CommonAdapter<T> {

	public PlaceListAdapter(Context mCon, List<T> datas, int layoutId) {
		super(mCon, datas, layoutId);
	}

	protected abstract String getName(T item);

	protected abstract String getAddress(T item);

	protected abstract String getDistance(T item);

	@Override
	public void initListData(CommonViewHolder holder, T item) {
		holder.setText(R.id.tvName, getName(item));
		String address = getAddress(item);
		holder.setText(R.id.tvAddress, address).setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
		String distance = getDistance(item);
		holder.setText(R.id.tvDistance, distance + "km").setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
	}
}
