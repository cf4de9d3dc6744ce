/*
 * Process-wide setup and shared state. onCreate stores the singleton, creates the location helper
 * and image loader, and points the image cache at a disk folder named after the package. It then
 * starts crash reporting, creates the package-named database and registers the app with the WeChat
 * API. Screens and adapters read the static fields it fills, so those fields are usable only after
 * this runs. It also tracks open screens so exit can finish them and end the process.
 */
package com.belrero.hubeigst.common;

import android.app.Activity;
import android.app.Application;

import com.lidroid.xutils.util.OtherUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.lib.db.DBHelper;
import com.belrero.lib.image.ImageLoaderHelper;
import com.belrero.locmap.LocationHelper;

import java.util.LinkedList;
import java.util.List;

public class CurrApplication extends Application {

	public static IWXAPI wechartApi;// 微信的api

	private static CurrApplication instance = null;

	public static LocationHelper locHelper = null;

	public static ImageLoaderHelper imgHelper = null;

	public static UserMDL user = null;

	public static DBHelper dbHelper = null;

	public static String DATABASE_NAME = "";
	public static int DATABASE_VERSION = 1;

	public static String path = "";

	public static boolean intentflag = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the cache path lookup, the image loader init and every getInstance
		// caller depend on it.
		instance = this;

		// 创建定位服务器
		locHelper = LocationHelper.getInstance(getApplicationContext());
		// 初始化图片加载对象
		imgHelper = ImageLoaderHelper.getInstance();

		// The package name names both the image cache folder and the database.
		String packagename = getPackageName();

		// 获得缓存图片的地址
		path = OtherUtils.getDiskCacheDir(instance, packagename);

		// 初始化图片加载对象
		imgHelper.init(instance, path);

		// 设置Crash监听
		initBugly();

		initDataBase();

		initWeiChat();

	}

	private void initWeiChat() {

		// 微信
		wechartApi = WXAPIFactory.createWXAPI(getApplicationContext(),
				GlobalData.WE_CHAT_APP_ID, true);

		wechartApi.registerApp(GlobalData.WE_CHAT_APP_ID);
	}

	private void initDataBase() {
		DATABASE_NAME = getPackageName();
		dbHelper = DBHelper.getInstance(this);
		dbHelper.createDB(DATABASE_NAME, DATABASE_VERSION);
	}

	private void initBugly() {
		String buglykey = getResources().getString(R.string.bugly_key);

		CrashReport.initCrashReport(getApplicationContext(), buglykey,
				false);
	}

	public static CurrApplication getInstance() {
		return instance;
	}

	/**
	 * Screens are added here by BaseActivity and removed when destroyed, and exit() finishes each
	 * of them.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// remove Activity
	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * Finishes each tracked screen, then ends the process in finally, so the process exits even if
	 * a finish call throws.
	 */
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

}
