/*
 * Shows the bitmaps in BitmapUtil.tempSelectBitmap as full-screen, zoomable pages and lets the
 * user delete the page on screen. onCreate builds one PhotoView per bitmap, in list order, into
 * vpList and gives that list to the inner adapter. The page listener keeps location on the visible
 * page, and the delete handler uses it as the index into both the shared bitmap list and vpList,
 * so the two lists must stay in the same order. Deleting the only remaining picture clears the
 * shared list, sends a broadcast and closes the screen.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.util.BitmapUtil;
import com.belrero.hubeigst.util.ViewPagerFixed;
import com.belrero.hubeigst.widget.gallery.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 上报管理相册响应
 */
public class ReportGalleryActivity extends BaseActivity {
	private TextView tv_delete_state;							//删除状态
	private Button btn_delete_finished;							//删除完成
	private ViewPagerFixed vp_show_report_pic;					//修复的ViewPager
	
	private Context context;
	/**
	 * Index of the page on screen, shared by the page listener and DeleteListener; it starts at 0
	 * and only onPageSelected changes it.
	 */
	private int location = 0;
	private int position = 0;
	private ViewPagerAdapter adapter;
	private ArrayList<View> vpList = null;
	
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_report_gallery);
		context = this;
		setTitle("");
		setRightBtn("删除",R.color.transparent,R.color.deep_green);
		
		Intent intent = getIntent();
		intent.getExtras();
		
		// The "position" extra must be a decimal string, because a missing or non-numeric value
		// makes parseInt throw.
		position = Integer.parseInt(intent.getStringExtra("position"));
		
		getRightButton().setOnClickListener(new DeleteListener());
	    tv_delete_state = (TextView) findViewById(R.id.tv_delete_state);
	    btn_delete_finished = (Button) findViewById(R.id.btn_delete_finished);
	    vp_show_report_pic = (ViewPagerFixed) findViewById(R.id.vp_show_report_pic);
	   
	    
	    // Counter text is "剩余", the current count, "/" and the limit, so three pictures with a
	    // limit of 9 read "剩余3/9".
	    tv_delete_state.setText("剩余" +(BitmapUtil.tempSelectBitmap.size())+"/"+GlobalData.ALBUM_MAX_SELECTED);
	    
		btn_delete_finished.setOnClickListener(new FinishedListener());
		vp_show_report_pic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageScrollStateChanged(int state) {}
		    @Override
		    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {}
		    @Override
		    public void onPageSelected(int pagePosition) {
		    	location = pagePosition;
		    }
			});
		// Page i shows bitmap i of the shared list; an empty list leaves vpList null and the
		// adapter count 0.
		for(int i = 0;i<BitmapUtil.tempSelectBitmap.size();i++){
			initvpListViews(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
		}
		adapter = new ViewPagerAdapter(vpList);
		vp_show_report_pic.setAdapter(adapter);
		vp_show_report_pic.setPageMargin(getResources().getDimensionPixelSize(R.dimen.space_10));
		// The start page comes from the long extra "ID", defaulting to 0 and truncated to int.
		Long id = intent.getLongExtra("ID", 0);
		vp_show_report_pic.setCurrentItem(id.intValue());
	}
	
	/**
	 * @desc 初始化每个图片
	 * @param bitmap
	 */
	private void initvpListViews(Bitmap bitmap) {
		// Created lazily on the first added page.
		if(vpList == null) {
			vpList = new ArrayList<View>();
		}
		PhotoView mImageView = new PhotoView(this);
		mImageView.setBackgroundColor(0xff000000);
		mImageView.setImageBitmap(bitmap);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		vpList.add(mImageView);
	}

	/**
	 * 
	 * @desc 图片删除
	 */
	private class DeleteListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// With one page left, deleting it empties everything and leaves the screen instead of
			// showing an empty pager.
			if(vpList.size()==1){//最后一张
			    
				BitmapUtil.tempSelectBitmap.clear();
				BitmapUtil.maxSize = 0;
				tv_delete_state.setText("剩余" +(BitmapUtil.tempSelectBitmap.size())+"/"+GlobalData.ALBUM_MAX_SELECTED);
				
				// Other components listening for this action can refresh after the last picture is
				// gone.
				Intent intent = new Intent("data.broadcast.action");
				sendBroadcast(intent);
				finish();
			}else{
				// The same index is removed from the shared list and from vpList, so both lists
				// stay aligned with the pages.
				BitmapUtil.tempSelectBitmap.remove(location);
				BitmapUtil.maxSize --;
				// All pages are detached first; because getItemPosition returns POSITION_NONE,
				// notifyDataSetChanged then rebuilds every page from the shortened list.
				vp_show_report_pic.removeAllViews();
			    vpList.remove(location);
			    // Needed so the cached size drops; without it getCount would still report the old
			    // count.
			    adapter.setListViews(vpList);
			    tv_delete_state.setText("剩余" +(BitmapUtil.tempSelectBitmap.size())+"/"+GlobalData.ALBUM_MAX_SELECTED);
			    adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * @desc 图片删除完成按钮
	 */
	private class FinishedListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			ReportGalleryActivity.this.finish();
		}
	}
	
	/**
	 * @desc 图片响应
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private ArrayList<View> listViews;
		/**
		 * Cached count returned by getCount, refreshed only by the constructor and setListViews.
		 */
		private int size;

		public ViewPagerAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;

		}

		/**
		 * Marks every page as changed, so each notifyDataSetChanged re-creates all pages rather
		 * than reusing old ones.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Pages map to views by position modulo size, e.g. with 4 views position 5 uses view 1.
		 */
		public void destroyItem(View container, int itemPosition, Object object) {
			((ViewPagerFixed) container).removeView(listViews.get(itemPosition % size));
		}

		public void finishUpdate(View container) {
		}

		/**
		 * The view is added at child index 0; any exception from addView, such as the view still
		 * having a parent, is ignored and the view is still returned as the page key.
		 */
		public Object instantiateItem(View container, int itemPosition) {
			try {
				((ViewPagerFixed) container).addView(listViews.get(itemPosition % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(itemPosition % size);
		}

		/**
		 * The page key is the view itself, so identity comparison is enough.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
