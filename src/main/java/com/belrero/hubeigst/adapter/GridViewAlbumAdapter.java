/*
 * Binds image items to a grid of album cells, each with a picture, a toggle and a chosen-marker
 * button. On every bind, the item's membership in selectedDataList sets the toggle state and
 * whether the marker shows. The adapter never edits either list; it passes toggle taps to the
 * registered OnItemClickListener with the position, the checked state and the cell's marker
 * button. Pictures load through BitmapUtil.displayBmp, and the ImageView's tag ties each
 * asynchronous result to the path it was requested for.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.ImageItemMDL;
import com.belrero.hubeigst.util.BitmapUtil;

import java.util.ArrayList;

public class GridViewAlbumAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private ArrayList<ImageItemMDL> allDataList;
	/**
	 * Held as the caller's own list object, and tested with contains, so selection depends on how
	 * ImageItemMDL defines equality.
	 */
	private ArrayList<ImageItemMDL> selectedDataList;
	private OnItemClickListener mOnItemClickListener;
	private BitmapUtil bitmapUtil;
	public GridViewAlbumAdapter(Context context,
			ArrayList<ImageItemMDL> allDataList,
			ArrayList<ImageItemMDL> selectedDataList) {
		this.allDataList = allDataList;
		this.selectedDataList = selectedDataList;
		this.mLayoutInflater = LayoutInflater.from(context);
		bitmapUtil = new BitmapUtil();
	}

	@Override
	public int getCount() {
		return allDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return allDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler mViewHoler;
		if (convertView == null) {
			mViewHoler = new ViewHoler();
			convertView = mLayoutInflater.inflate(
					R.layout.gridview_item_album, null);
			mViewHoler.iv_no_pic = (ImageView) convertView
					.findViewById(R.id.iv_no_pic);
			mViewHoler.tb_album_item_choosed = (ToggleButton) convertView
					.findViewById(R.id.tb_album_item_choosed);
			mViewHoler.btn_album_item_choosed = (Button) convertView
					.findViewById(R.id.btn_album_item_choosed);
			convertView.setTag(mViewHoler);
		} else {
			mViewHoler = (ViewHoler) convertView.getTag();
		}

		// Any imagePath containing "camera_default" shows the placeholder drawable instead of
		// loading an image.
		String pic_url = "camera_default";
		if (allDataList != null && allDataList.size() > position)
			pic_url = allDataList.get(position).imagePath;
		if (pic_url.contains("camera_default")) {
			// Clearing the tag makes a late result from an earlier load on this recycled cell fail
			// the match below, so it cannot replace the placeholder.
			mViewHoler.iv_no_pic.setTag(null);
			mViewHoler.iv_no_pic
					.setImageResource(R.drawable.camera_no_pictures);
		} else {
			final ImageItemMDL imageItemInfo = allDataList.get(position);
			// The callback compares params[0] with this tag to decide whether the result still
			// belongs to this cell.
			mViewHoler.iv_no_pic.setTag(imageItemInfo.imagePath);
			bitmapUtil.displayBmp(mViewHoler.iv_no_pic,
					imageItemInfo.thumbnailPath, imageItemInfo.imagePath, new BitmapUtil.ImageCallback(){

						@Override
						public void imageLoad(ImageView imageView,
								Bitmap bitmap, Object... params) {
							if (imageView != null && bitmap != null) {
								String url = (String) params[0];
								// By the time a bitmap arrives, a recycled cell may show another
								// path; a mismatched bitmap is logged and dropped.
								if (url != null
										&& url.equals((String) imageView.getTag())) {
									imageView.setImageBitmap(bitmap);
								} else {
									Log.e("GridViewAlbumAdapter", "callback, bmp not match");
								}
							} else {
								Log.e("GridViewAlbumAdapter", "callback, bmp null");
							}
							
						}
						
					});
		}
		// Storing the position as a tag lets the listener read the cell's current position at
		// click time, since cells are reused.
		mViewHoler.tb_album_item_choosed.setTag(position);
		mViewHoler.btn_album_item_choosed.setTag(position);
		
		// A new listener is attached on each bind, tied to this cell's own marker button.
		mViewHoler.tb_album_item_choosed
				.setOnClickListener(new ToggleClickListener(mViewHoler.btn_album_item_choosed));

		// Both branches set state, so a reused cell never keeps the previous item's toggle or
		// marker.
		if (selectedDataList.contains(allDataList.get(position))) {
			mViewHoler.tb_album_item_choosed.setChecked(true);
			mViewHoler.btn_album_item_choosed.setVisibility(View.VISIBLE);
		} else {
			mViewHoler.tb_album_item_choosed.setChecked(false);
			mViewHoler.btn_album_item_choosed.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHoler {
		ImageView iv_no_pic;
		ToggleButton tb_album_item_choosed;
		Button btn_album_item_choosed;
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	/**
	 * Called from the toggle's click listener, so isChecked is the state after the tap has flipped
	 * it.
	 */
	public static interface OnItemClickListener {
		public void onItemClick(ToggleButton view, int position,
				boolean isChecked, Button chooseBt);
	}
	private class ToggleClickListener implements View.OnClickListener{
		Button chooseBt;
		
		public  ToggleClickListener(Button choosebt) {
			chooseBt=choosebt;
		}
		@Override
		public void onClick(View view) {
			if (view instanceof ToggleButton) {
				ToggleButton tButton = (ToggleButton) view;
				int position = (Integer) tButton.getTag();
				// Taps are dropped when no listener is set or the stored position is past the end
				// of the list.
				if (allDataList != null && mOnItemClickListener != null && position < allDataList.size()) {
					mOnItemClickListener.onItemClick(tButton, position, tButton.isChecked(),chooseBt);
				}
			}
		}
		
	}
}
