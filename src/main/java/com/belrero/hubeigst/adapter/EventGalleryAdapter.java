/*
 * Hands a fixed list of prebuilt views to an AnimatedSizingGallery, sizing each one from the
 * screen width the first time it is requested. Item ids are the positions.
 */
package com.belrero.hubeigst.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.belrero.hubeigst.widget.gallery.AnimatedSizingGallery;
import com.belrero.lib.sys.SystemUtil;

import java.util.List;

public class EventGalleryAdapter extends BaseAdapter {	
	private Context mContext;
	private List<View> MainGalleryView;		//主滑动块里相应View集合
	private  int GalleryHeight;				//Gallery控件高度
	AnimatedSizingGallery gallery;

	public EventGalleryAdapter(Context context, List<View> main_GalleryView_list,int galleryHeight,AnimatedSizingGallery mgallery) {
		mContext = context;
		MainGalleryView = main_GalleryView_list;
		GalleryHeight = galleryHeight;
		gallery = mgallery;
	}
	
	public int getCount() {
		return MainGalleryView.size();
	}

	public Object getItem(int position) {
		return MainGalleryView.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled convertView is returned unchanged, whatever the position; only a fresh
		// request sizes and returns the prebuilt view.
		if (convertView == null) {
			View itemView = MainGalleryView.get(position);
			// The cast means the adapter must be built with an Activity as its context.
			int screenWidth = SystemUtil.getScreenWidth((Activity)mContext);// 屏幕宽度（像素）
			//子View的宽度为屏幕宽度的65%
			int Itemwidth = (int)(screenWidth * 0.65);
			//子View的高度为屏幕宽度的40%，不超过Gallery高度
			int Itemheight = (int)(screenWidth * 0.4) > GalleryHeight ? GalleryHeight : (int)(screenWidth * 0.4);

			Gallery.LayoutParams params = new Gallery.LayoutParams(Itemwidth, Itemheight);
			itemView.setLayoutParams(params);
			
			return itemView;
		}else{
			return convertView;
		}
	}


}
