/*
 * Subclasses give one row layout id and an initListData body. getView gets a recycled or new
 * holder for that layout, lets the subclass fill it and returns the row view.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill each row through its CommonViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Held by reference; callers change it and then call notifyDataSetChanged.
	 */
	protected List<T> list;
	protected int resID;

	public CommonAdapter(Context context, List<T> list, int resID) {
		this.context = context;
		this.list = list;
		this.resID = resID;
	}

	public abstract void initListData(CommonViewHolder commonViewHolder, T data);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay fixed to an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the ListView passes one back, so only new rows are inflated.
		CommonViewHolder holder = CommonViewHolder.get(context, convertView, resID);
		initListData(holder, getItem(position));
		return holder.getConvertView();
	}
}
