/*
 * Abstract activity base that registers with BaseApplication, then runs the subclass's setView
 * followed by initDatas. Subclasses call doRequest to POST to Constant.BASE_URL plus a path. Each
 * request checks connectivity, may show a shared progress dialog, and is stored by path so that
 * cancelling the dialog or onDestroy can cancel it. Replies are parsed as fastjson objects and
 * passed with the caller's type tag to OnHttpTaskComplete, while failures go to overridable toast
 * hooks.
 */
package com.belrero.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.belrero.R;
import com.belrero.lib.data.Constant;
import com.belrero.lib.dialog.ExampleDialog;
import com.belrero.lib.net.NetWorkUtil;
import com.belrero.lib.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mBaseApplication = (BaseApplication)getApplication(); 
		mBaseApplication.registerActivity(this);
		// The messages are loaded before setView and initDatas, so a request started from either
		// one already has them.
		networkException = getString(R.string.network_exception);
		systemNetwordException = getString(R.string.system_netword_exception);
		setView();
		initDatas();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelHttpConn();
		mBaseApplication.unRegisterActivity(this);
	}
	
	
	private ExampleDialog mDialog = null;
	/**
	 * Shared by all subclasses through getHttpInstance and created lazily with
	 * Constant.CONN_TIMEOUT.
	 */
	private static HttpUtils mHttpUtils = null;
	private BaseApplication mBaseApplication;
	protected Context mContext;
	String networkException ;
	String systemNetwordException;
	/**
	 * Fallback reply with status error, parsed when a response isn't valid JSON so that
	 * OnHttpTaskComplete still gets an object.
	 */
	public final String jsonSystemNetwordException = "{\"status\":\"error\",\"msg\":\"系统繁忙，请稍后再试\"}";
	/**
	 * Keyed by methodUrl, so a second request to the same path replaces the earlier handler here.
	 */
	Map<String, HttpHandler<String>> httpHandlers = new HashMap<String, HttpHandler<String>>();
	
	
	private final void cancelHttpConn() {

		for (Map.Entry<String, HttpHandler<String>> entry : httpHandlers.entrySet()) {
			LogUtils.i(entry.getKey() + "cancel");
			HttpHandler<String> httpHandler = entry.getValue();
			if (httpHandler != null) {
				httpHandler.cancel();
			}
		}
		httpHandlers.clear();
	}
	public static HttpUtils getHttpInstance() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
		}
		return mHttpUtils;
	}
	/**
	 * Example: doRequest("user/login", params, msg, "login", true) posts to BASE_URL +
	 * "user/login", shows the dialog, and later calls OnHttpTaskComplete(json, "login"). With no
	 * network it only calls OnHttpNetWork and sends nothing.
	 */
	public void doRequest(final String methodUrl, RequestParams params,
			final String msg, final String type, final boolean isDialog) {
		if (!NetWorkUtil.checkNet(mContext)) {
			OnHttpNetWork(networkException);
			return;
		}
		if (isDialog) {
			createDialog(msg,methodUrl);
		}
		HttpHandler<String> httpHandler = getHttpInstance().send(HttpRequest.HttpMethod.POST,Constant.BASE_URL+methodUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (isDialog) {
							closeDialog();
						}
						LogUtils.i("RootActivity:(onSuccess):"+ responseInfo.result.toString());
						// A reply that arrives while the activity is finishing is dropped before
						// parsing, and onDestroy then clears the map.
						if (isFinishing()) {
							LogUtils.e("-------isFinishing-------");
							return;
						}
						httpHandlers.remove(methodUrl);
						JSONObject jsonObject = null;
						try {
							jsonObject = JSONObject.parseObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							jsonObject = JSONObject.parseObject(jsonSystemNetwordException);
						} finally {
							OnHttpTaskComplete(jsonObject,type);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (isDialog) {
							closeDialog();
						}
						if (isFinishing()) {
							return;
						}
						httpHandlers.remove(methodUrl);
						OnHttpFailure(systemNetwordException, type);
						LogUtils.i("RootActivity:(onFailure) methodUrl:"+ methodUrl);
						LogUtils.i("RootActivity:(onFailure):" + msg);
						LogUtils.e("RootActivity:(onFailure):" + error);
					}

					@Override
					public void onCancelled() {
						LogUtils.i("onCancelled url:" + methodUrl);
					}

				});
		httpHandlers.put(methodUrl, httpHandler);
	}
	
	private void createDialog(String msg, final String methodUrl) {
		try {
			// An existing dialog is shown again and keeps its first message and cancel listener,
			// which cancels only the request whose methodUrl created it.
			if (mDialog == null) {
				mDialog = new ExampleDialog(this, msg);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						LogUtils.e("DialogInterface onCancel:" + methodUrl);
						mDialog = null;
						HttpHandler<String> httpHandler = httpHandlers.remove(methodUrl);
						if (httpHandler != null) {
							httpHandler.cancel();
						}
					}
				});
			}
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void closeDialog() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset even when dismiss throws, so the next createDialog builds a new dialog with
			// the new message.
			mDialog = null;
		}
	}
	public void OnHttpNetWork(String msg){
		ToastUtil.show(this, msg);
	}
	
	/**
	 * Receives the network exception string, not the library's error message; the type lets
	 * overrides tell requests apart.
	 */
	public void OnHttpFailure(String msg, String type){
		ToastUtil.show(this, msg);
	}
	
	/**
	 * 网络请求完成后的处理
	 * @param jSONObject
	 * @param type
	 */
	public abstract void OnHttpTaskComplete(JSONObject jSONObject, String type);
	
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	public abstract void setView();
	
	public abstract void initDatas();
	

}
