/*
 * Screens extend this to share one lifecycle. onCreate styles the title bar, sets
 * Constant.IP_FORMAL from BaseWS.url and wires location results to two hooks. onResume and
 * onConfigurationChanged keep the screen in portrait, and onDestroy unregisters the screen and any
 * push receiver. Subclasses override afterLocation and afterLocationFail and call openLocation and
 * closeLocation to start and stop fixes. The three HTTP callbacks are empty hooks for subclasses
 * to override.
 */
package com.belrero.hubeigst.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belrero.gstbaselib.BaseFragmentActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.webservice.BaseWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonUtil;
import com.belrero.locmap.LocationHelper;
import com.belrero.locmap.model.LocOptionMDL;
import com.belrero.locmap.model.LocationMDL;

import org.json.JSONObject;

/**
 * Base for the app's screens. It sets up the common title bar, copies the web service address,
 * routes location results to afterLocation and afterLocationFail and registers the screen with
 * CurrApplication while it lives.
 */
@SuppressLint("InlinedApi")
public class BaseActivity extends BaseFragmentActivity {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleTextColor(getResources().getColor(R.color.color_title));
		setLeftBtn(R.drawable.btn_back_selector);
		setTitleBackground(R.drawable.bg_basetitle);

		// Runs for every screen that is created, so the shared address is reassigned from
		// BaseWS.url each time. locHelper is static and must already be set by
		// CurrApplication.onCreate.
		Constant.IP_FORMAL = BaseWS.url;

		// 初始化定位，注册定位接口。（请根据需求，在适当的生命周期调用定位方法）
		CurrApplication.locHelper
				.setLocationListener(new LocationHelper.Locationlistener() {

					// Both callbacks only forward to the overridable hooks, so each subclass
					// decides what a fix or a failure means.
					@Override
					public void locationFail(String remark) {
						afterLocationFail();
					}

					@Override
					public void locationComplete(LocationMDL location) {

						// 返回定位完成后的信息，在这里写定位完成后的操作，开启线程，更新UI等操作：
						afterLocation(location);
					}
				});

		// Registered so that CurrApplication.exit() can finish this screen, until it is destroyed.
		CurrApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the screen here means CurrApplication.exit only finishes screens that are still
		// alive.
		CurrApplication.getInstance().removeActivity(this);
		// The field is set only by registerMessageReceiver, so screens that never called it skip
		// unregistering.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// When the device turns to landscape, portrait is requested again; together with onResume
		// this keeps each screen upright.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 如果是横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Portrait is requested only when it is not already the requested orientation.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	// 调用定位服务
	public void openLocation(LocOptionMDL op) {

		// A null option falls back to the helper's no-argument openLocation.
		if (op != null) {
			CurrApplication.locHelper.openLocation(op);
		} else {

			CurrApplication.locHelper.openLocation();
		}

	}

	/**
	 * 返回定位完成后的信息，在这里写定位完成后的操作，开启线程，更新UI等操作
	 * 
	 * @param location
	 */
	public void afterLocation(LocationMDL location) {

	}

	/**
	 * 定位失败
	 */
	public void afterLocationFail() {

	}

	// 关闭定位
	public void closeLocation() {
		CurrApplication.locHelper.closeLocation();
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {

	}

	@Override
	public void OnHttpNetWork(String params) {

	}

	@Override
	public void OnHttpFailure(String params) {

	}

	/**
	 * Stays null until registerMessageReceiver runs, which is why onDestroy checks it before
	 * unregistering.
	 */
	private MessageReceiver mMessageReceiver;

	public static final String MESSAGE_RECEIVED_ACTION = "com.belrero.push.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();

		// Highest system priority puts this receiver early in line for ordered broadcasts of the
		// push action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

				String message = intent.getStringExtra(KEY_MESSAGE);

				// The message extra is parsed as JSON and its id is read. A null or malformed
				// message makes JSONObject throw, and the broadcast is then ignored.
				try {
					JSONObject js = new JSONObject(message);
					JsonUtil.GetString(js, "id");

				} catch (Exception e) {
					return;
				}

			}
		}
	}
}
