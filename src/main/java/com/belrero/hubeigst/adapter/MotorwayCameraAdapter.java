/*
 * Feeds a list of highway camera entries into rows that each show a snapshot image and a camera
 * name, sizing the image from the screen dimensions passed to the constructor. getView inflates a
 * row only when no recycled view is offered and keeps its child views in a ViewHolder stored as
 * the row's tag. On every call it rebinds the image and the name for the requested position.
 */
package com.belrero.hubeigst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.hubeigst.R;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.MotorwayCCTVMDL;

import java.util.List;

public class MotorwayCameraAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<MotorwayCCTVMDL> dataList;
	private int screenHeight;
	private int screenWidth;

	public MotorwayCameraAdapter(Context context,
								 List<MotorwayCCTVMDL> dataList, int screenHeight, int screenWidth) {
		this.context = context;
		this.dataList = dataList;
		// The inflater is built from the application instance instead of the context argument, so
		// rows are inflated with the application's theme.
		layoutInflater = LayoutInflater.from(CurrApplication.getInstance());
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.listview_motorway_camera_item, null);
			viewHolder.iv_monitor_camera = (ImageView) convertView
					.findViewById(R.id.iv_monitor_camera);
			viewHolder.tv_monitor_name = (TextView) convertView
					.findViewById(R.id.tv_monitor_name);
			// 两列显示，高度取屏幕的六分之一
			ViewGroup.LayoutParams imgCameralayoutParam = viewHolder.iv_monitor_camera
					.getLayoutParams();
			// This sizing runs only when a row is first inflated, and recycled rows keep these
			// values. Example: a 1080x1920 screen gives a height of 1920/6 = 320 and a width of
			// (1080-20)/2 = 530.
			imgCameralayoutParam.height = screenHeight / 6;
			imgCameralayoutParam.width = (screenWidth - 20) / 2;
			viewHolder.iv_monitor_camera
					.setLayoutParams(imgCameralayoutParam);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MotorwayCCTVMDL cctvLMDL = dataList.get(position);
		// The image is requested on every bind because a recycled row still holds the previous
		// position's picture.
		CurrApplication.imgHelper.display(viewHolder.iv_monitor_camera, cctvLMDL.picturefile, 0, 0, null);
		viewHolder.tv_monitor_name.setText(cctvLMDL.name);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_monitor_camera;
		TextView tv_monitor_name;
	}
}
