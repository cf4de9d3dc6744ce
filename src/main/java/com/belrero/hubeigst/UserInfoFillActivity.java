/*
 * Lets a user who arrived through WeChat attach a phone number and password, then logs in with
 * both. onClick validates the input, hashes the password, and sends it along with the stored
 * WeChat profile and a device description. The reply arrives in OnHttpTaskComplete. On success it
 * records the returned user, saves the credentials and moves to the main screen. The phone and pwd
 * fields carry values from the click to the reply, so the reply handler relies on a click having
 * set them first.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.model.WechatMDL;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.check.CheckUtil;
import com.belrero.lib.encrypt.SecurityUtil;
import com.belrero.lib.net.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFillActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone, et_password;
	private Button btn_ok;
	/**
	 * Written by onClick and read by OnHttpTaskComplete. Once a request is sent, pwd holds the
	 * upper-cased SHA-1 text, not the typed password, and that text is what gets saved.
	 */
	String phone, pwd;
	SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_info);
		setTitle("完善信息");
		init();
	}
	
	private void init() {
		et_phone = (EditText) findViewById(R.id.et_user_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		
		btn_ok.setOnClickListener(this);
		sp = getSharedPreferences(GlobalData.File_Login_Name, Context.MODE_PRIVATE);
	}
	
	@Override
	public void OnHttpTaskComplete(String result,String type) {
		super.OnHttpTaskComplete(result, type);
	
		try {
			JSONObject json = new JSONObject(result);
			if(JsonUtil.GetJsonStatu(json)){
				UserMDL ueb = JsonUtil.fromJson(json, UserMDL.class);
				showShortToast("登录成功！");
				CurrApplication.user = ueb;							
				// Credentials are saved only on a successful reply. They go into the same
				// preferences file the login and registration screens use, and commit writes them
				// synchronously before the screen switches.
				SharedPreferences.Editor editor = sp.edit();
	            editor.putString(GlobalData.Login_Name, phone);
	            editor.putString(GlobalData.Login_Password, pwd);
	            editor.commit();
	            openHistoryActivity(MainActivity.class);
			}
			else{
				// If the reply has no msg key, get throws JSONException. The catch below only
				// prints it, so no toast appears.
				showShortToast(json.get("msg").toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				phone = et_phone.getText().toString();
				pwd = et_password.getText().toString();
				
				if(!CheckUtil.isMobileNO(phone)){
					showShortToast("请填写正确的手机号码");
					break;
				}
				if(TextUtils.isEmpty(pwd)){
					showShortToast("请设置用户密码");					
					break;
				}
				
				try {
					pwd = SecurityUtil.EncoderBySHA1(pwd);
					pwd = pwd.toUpperCase();
					String deviceparams = getdevice();
					
					// If no WeChat profile is stored, the getter calls below throw. The catch then
					// shows the retry toast without sending anything.
					WechatMDL wechat = GlobalData.myWechat;
					
					doRequest(UserWS.loginWeChat, 
							UserWS.loginWeChatParams(wechat.getUnionid(), wechat.getHeadimgurl(), wechat.getNickname(), phone, pwd, deviceparams));
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast("提交失败，请重试");
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Joins the device id, the word Android, the model, the OS release and the app version name
	 * with pipes. For example, id 123, model M1, release 10 and version 1.2 give
	 * 123|Android|M1|10|1.2. A null id becomes the text null.
	 */
	private String getdevice() throws Exception {
		TelephonyManager tm= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
	     String deciveid = tm.getDeviceId();
	     String device_model=Build.MODEL; 
	     String version_release=Build.VERSION.RELEASE;   
	     String pkName = this.getPackageName();
	     String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
	    String deviceparams=deciveid+"|Android|"+device_model+"|"+version_release+"|"+versionName;
		return deviceparams;
	}
}
