/*
 * Shows a splash screen that, once a stored first-install flag exists, fetches a welcome image
 * URL, displays it and then opens MainActivity. Without the flag it goes straight to
 * GuideActivity. A URL from a successful response is saved to shared preferences. The other
 * outcomes (no network, HTTP failure, unparseable JSON) fall back to that cached URL or to the
 * bundled background, and these paths all end in finishPage after a fixed delay.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.webservice.SysWS;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
	ImageView ivPic;
	SharedPreferences sp;
	String first_install="";
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		// Window flags and the no-title feature are applied before super.onCreate and the content
		// layout, since Android rejects requestWindowFeature once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setBaseContentLayoutWithoutTitle(R.layout.activity_splash);
		ivPic = (ImageView) findViewById(R.id.ivPic);
		sp = this.getSharedPreferences(GlobalData.File_Common_Name,
				Context.MODE_PRIVATE);
		// An empty or absent value sends the user to GuideActivity instead; this activity then
		// finishes without requesting any image.
		first_install = sp.getString(GlobalData.Flag_FirstInstall, "");
		if(TextUtils.isEmpty(first_install)){
			openActivity(GuideActivity.class);
			finish();
		}else{
			loadImage();
		}
	}
	private void loadImage(){
		if (NetWorkUtil.checkNet(SplashActivity.this)) {
			doRequest(SysWS.getWelcome, SysWS.getWelcomeParams());
		}else{
			failFromNetwork();
		}
	}
	private void failFromNetwork(){
		String url = sp.getString(GlobalData.Url_Advert_Pager, "");
		if(!TextUtils.isEmpty(url)){
			CurrApplication.imgHelper.display(ivPic, url, R.drawable.bg_splash, R.drawable.bg_splash, null);
			// With a cached image the total wait is this 1000 ms plus the 1000 ms inside
			// finishPage, about 2 s; without one only finishPage's 1 s applies.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finishPage();
				}
			}, 1 * 1000);
		}else{
			finishPage();
		}
	}
	private void finishPage(){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openActivity(MainActivity.class);
				finish();
			}
		}, 1 * 1000);
	}
	private void handleImage(JSONObject json){
		String url = JsonUtil.GetString(JsonUtil.GetJsonObject(json, "data"), "url");
		Editor ed = sp.edit();
		ed.putString(GlobalData.Url_Advert_Pager, url);
		ed.commit();
		CurrApplication.imgHelper.display(ivPic, url, R.drawable.bg_splash, R.drawable.bg_splash, null);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishPage();
			}
		}, 1 * 1000);
	}
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		super.OnHttpTaskComplete(result, type);
		JSONObject obj=null;
		try {
			obj=new JSONObject(result);
			handleImage(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// obj stays null only when parsing threw, so a parsed response never also triggers the
		// fallback.
		if(obj == null){
			failFromNetwork();
		}
	}
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);failFromNetwork();
	}
	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);failFromNetwork();
	}
}
