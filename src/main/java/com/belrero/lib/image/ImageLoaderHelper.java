/*
 * Loads images into views through one shared xUtils BitmapUtils, filling in placeholder drawables
 * for loading and failure, and clears its caches. init must run before display or either clear
 * method, because those use the static utils and context that init sets; calling init again
 * replaces both for every user of the singleton.
 */
package com.belrero.lib.image;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.belrero.R;

/**
 * <pre>
 * BitmapUtils bitmap 加载图片工具类
 * </pre>
 * 
 */
public class ImageLoaderHelper {

	private static Context mContext;
	private static ImageLoaderHelper instance = null;
	private static BitmapUtils utils = null;

	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void init(Context mCon) {
		mContext = mCon;
		utils = new BitmapUtils(mContext);

	}

	public void init(Context mCon, String path) {
		mContext = mCon;
		// path is handed to BitmapUtils as its second constructor argument.
		utils = new BitmapUtils(mContext, path);
	}

	public void display(View container, String uri) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.ic_base_loadnodata));
		config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.ic_base_loadpic));
		utils.display(container, uri, config);
	}
	
	public void display(View container, String uri,int loadFail,int loading, BitmapLoadCallBack<View> callBack) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// Zero means no drawable was given: loadFail 0 becomes ic_base_loadnodata, while a nonzero
		// resource id is kept as is.
		loadFail = loadFail == 0 ? R.drawable.ic_base_loadnodata : loadFail;
		loading = loading == 0 ? R.drawable.ic_base_loadpic : loading;
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(loadFail));
		config.setLoadingDrawable(mContext.getResources().getDrawable(loading));
		// A null callback falls back to the overload that takes none.
		if(callBack == null)
			utils.display(container, uri, config);
		else
			utils.display(container, uri, config,callBack);
	}
	
	public void clearAll(){
		utils.clearCache();
		// Clears the memory cache and then the disk cache; clearUrl does the same for one url
		// only.
		utils.clearDiskCache();
	}
	
	public void clearUrl(String url){
		utils.clearCache(url);
		utils.clearDiskCache(url);
	}
}
