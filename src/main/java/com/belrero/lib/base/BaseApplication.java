/*
 * Sets every xUtils LogUtils level from Constant.isDebug at startup and keeps a list of registered
 * activities. exit() uses that list to finish the activities before killing the process, and
 * ExampleActivity adds and removes itself in its onCreate and onDestroy.
 */
package com.belrero.lib.base;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.belrero.lib.data.Constant;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
	private List<Activity> activitys = new LinkedList<Activity>();
	@Override
	public void onCreate() {
		super.onCreate();
		logMag(Constant.isDebug);
	}
	/**
	 * All six level flags get the same value, so turning debug off silences every level.
	 */
	private void logMag(boolean isDebug) {
		LogUtils.allowD = isDebug;
		LogUtils.allowE = isDebug;
		LogUtils.allowI = isDebug;
		LogUtils.allowV = isDebug;
		LogUtils.allowW = isDebug;
		LogUtils.allowWtf = isDebug;
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("BaseApplication", "onLowMemory!!!!!!!");
	}
	
	public void registerActivity(Activity activity){
		activitys.add(activity);
	}
	public void unRegisterActivity(Activity activity){
		activitys.remove(activity);
	}
	public void finishActivities(){
		// Null and already finishing entries are skipped; an entry leaves the list only when its
		// activity unregisters.
		for (Activity activity : activitys) {
			if (activity!=null&&!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
	public void exit(){
		finishActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
}
