/*
 * Lets the user pick photos from every device album into the shared static selection
 * BitmapUtil.tempSelectBitmap, which stays there for whoever opened this screen. onCreate builds
 * the grid first, then reads the "AlbumSelectedType" extra to choose single or multi-select mode.
 * The adapter's item listener enforces the selection limit and keeps the "已选择N张" counter in step
 * with the shared set. Cancel empties the set and resets BitmapUtil.maxSize. Finish leaves the
 * selection in place for the caller.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.hubeigst.adapter.GridViewAlbumAdapter;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.ImageBucket;
import com.belrero.hubeigst.model.ImageItemMDL;
import com.belrero.hubeigst.util.AlbumHelper;
import com.belrero.hubeigst.util.BitmapUtil;
import com.belrero.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	
	private Context context;
	private GridViewAlbumAdapter gridViewAlbumAdapter;
	private GridView gv_album;
	private TextView tv_pic_choosed_num;
	private Button btn_album_finished, btn_album_cancel;
	private ArrayList<ImageItemMDL> albumDatalist;
	private Intent intent;
	/**
	 * false means single-select and true means multi-select. The field keeps false for any extra
	 * value that matches neither limit constant.
	 */
	private Boolean selectType = false;//选择类型 默认单选
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setBaseContentLayout(R.layout.activity_album);
        setTitle("选择照片");
        context = this;
        initPlugins();
        setAlbumSelectType();
    }
    
    private void setAlbumSelectType(){
    	// With no extra, the default is ALBUM_MAX_SELECTED, so the screen opens in multi-select
    	// mode. Only single mode clears the shared selection, so in multi mode earlier picks carry
    	// over.
    	int albumSelectedTipe = getIntent().getIntExtra("AlbumSelectedType", GlobalData.ALBUM_MAX_SELECTED);
    	if(albumSelectedTipe == GlobalData.ALBUM_MIN_SELECTED){
    		selectType = false; //单选模式
    		BitmapUtil.tempSelectBitmap.clear();//确保 是单选的时候，清除已经选择的项目
    	}else if(albumSelectedTipe == GlobalData.ALBUM_MAX_SELECTED){
    		selectType = true; //多选模式
    	}
    }
   
	private void initPlugins(){
    	gv_album = (GridView) findViewById(R.id.gv_album);
    	tv_pic_choosed_num = (TextView) findViewById(R.id.tv_pic_choosed_num);
    	btn_album_finished = (Button) findViewById(R.id.btn_album_finished);
    	btn_album_cancel  = (Button) findViewById(R.id.btn_album_cancel);
    	initGridViewAlbum();
    }
	
	private void initGridViewAlbum(){
						
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		//获取相册数据
		List<ImageBucket> contentList = helper.getImagesBucketList(false);
		// Buckets are flattened in order into one list, and a grid position indexes straight into
		// it. The click listener depends on that when it calls albumDatalist.get(position).
		albumDatalist = new ArrayList<ImageItemMDL>();
		for (int i = 0; i < contentList.size(); i++) {
			albumDatalist.addAll(contentList.get(i).imageList);
		}		
		
		//适配列表
		gridViewAlbumAdapter = new GridViewAlbumAdapter(this, albumDatalist, BitmapUtil.tempSelectBitmap);
		gv_album.setAdapter(gridViewAlbumAdapter);
		
		gridViewAlbumAdapter.setOnItemClickListener(new GridViewAlbumAdapter.OnItemClickListener() {
			public void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt) {
				if(selectType){
					// 如果是多选 且数量超过限定值，不允许再选择 反选上一个选中的项目，
					if (BitmapUtil.tempSelectBitmap.size() >= GlobalData.ALBUM_MAX_SELECTED) {
						view.setChecked(false);
						chooseBt.setVisibility(View.GONE);
						if (!removeOneData(albumDatalist.get(position))) {
							ToastUtil.showShort(AlbumActivity.this, "最多选择6张");
						}
						tv_pic_choosed_num.setText("已选择" + BitmapUtil.tempSelectBitmap.size() + "张");
						return;
					}	
					// 如果是多选则没超过限定值，则选中或取消选中该项目
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						BitmapUtil.tempSelectBitmap.add(albumDatalist.get(position));
					} else {
						BitmapUtil.tempSelectBitmap.remove(albumDatalist.get(position));
						chooseBt.setVisibility(View.GONE);
					}
				}else{					
					// 如果是单选且数量超过限定值，不允许再选择 反选上一个选中的项目
					if (BitmapUtil.tempSelectBitmap.size() >= GlobalData.ALBUM_MIN_SELECTED) {
						view.setChecked(false);
						chooseBt.setVisibility(View.GONE);
						if (!removeOneData(albumDatalist.get(position))) {
							ToastUtil.showShort(AlbumActivity.this, "最多选择1张");
						}
						tv_pic_choosed_num.setText("已选择" + BitmapUtil.tempSelectBitmap.size() + "张");
						return;
					}	
					// 如果是单选则没超过1张，则选中或取消选中该项目
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						BitmapUtil.tempSelectBitmap.add(albumDatalist.get(position));
					} else {
						BitmapUtil.tempSelectBitmap.remove(albumDatalist.get(position));
						chooseBt.setVisibility(View.GONE);
					}
				}
				// Only the paths that do not return early reach this line. The limit branches
				// update the counter themselves before they return.
				tv_pic_choosed_num.setText("已选择" + BitmapUtil.tempSelectBitmap.size() + "张");
			}
		});
		
		intent = getIntent();
		btn_album_cancel.setOnClickListener(this);
		btn_album_finished.setOnClickListener(this);
		tv_pic_choosed_num.setText("已选择" + BitmapUtil.tempSelectBitmap.size() + "张");
	}
	
	// 若该项目已被选中则将其移出已选集合，返回是否移除
	private boolean removeOneData(ImageItemMDL imageItem) {
		// Returns false when the item was not in the selection. The click listener uses that false
		// to decide to show the limit toast.
		if (BitmapUtil.tempSelectBitmap.contains(imageItem)) {
			BitmapUtil.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_album_cancel:
			// Cancel discards everything picked, including picks made before this screen opened,
			// so the caller sees an empty selection.
			BitmapUtil.tempSelectBitmap.clear(); // 清空临时存放选择图片的集合
			BitmapUtil.maxSize = 0;
			finish();
			break;

		// Finish does not touch tempSelectBitmap. The picked images stay in the static set for the
		// caller to read.
		case R.id.btn_album_finished:
			
			// 动画从底部退出
			overridePendingTransition(R.anim.base_push_bottom_in,
					R.anim.base_push_bottom_out);
			finish();
			break;
		}
	}
	

}
