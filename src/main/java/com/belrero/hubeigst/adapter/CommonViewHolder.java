/*
 * Ties one inflated row view to a cache of its child views by storing the holder in the row's tag.
 * CommonAdapter asks get() for a holder each time a row is bound. The holder is new for a fresh
 * row and recovered from the tag for a recycled one.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one row of a CommonAdapter and the views already looked up in it.
 */
public class CommonViewHolder {
	private final View convertView;
	/**
	 * View id → child view, filled on first lookup so findViewById runs once per id per row.
	 */
	private final SparseArray<View> views = new SparseArray<View>();

	private CommonViewHolder(Context context, int resID) {
		// Inflated with no parent, so layout params declared on the row's root element are not
		// applied.
		convertView = LayoutInflater.from(context).inflate(resID, null);
		// The tag is what lets get() recover this holder when the row is recycled.
		convertView.setTag(this);
	}

	public static CommonViewHolder get(Context context, View convertView, int resID) {
		// A non-null convertView must be a row made by this class, or the cast fails.
		return convertView == null ? new CommonViewHolder(context, resID) : (CommonViewHolder) convertView.getTag();
	}

	public View getView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public TextView setText(int id, CharSequence text) {
		// The id must name a TextView in the row, or the cast fails.
		TextView view = (TextView) getView(id);
		view.setText(text);
		return view;
	}

	public View getConvertView() {
		return convertView;
	}
}
