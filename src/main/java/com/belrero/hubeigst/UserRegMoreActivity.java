/*
 * Second registration step: takes the phone number passed in the intent, asks for a password
 * twice, and registers the account. Once the two entries match, getData sends the phone, the SHA-1
 * password and a device description. OnHttpTaskComplete closes any loading dialog. On success it
 * stores the returned user, saves the credentials, registers for push, opens the main screen and
 * finishes. The phone is read only in onCreate, so every request from this screen uses the number
 * from the previous step.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.encrypt.SecurityUtil;
import com.belrero.lib.net.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegMoreActivity extends BaseActivity  implements View.OnClickListener {
	private EditText et_pwd, et_comfirm_pwd;
	private Button btn_reg;
	/**
	 * Holds the most recently parsed reply and is overwritten on each response.
	 */
	JSONObject jsonObject;
	String phone, pwd;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_reg_more);
		setTitle("用户注册");
		et_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et_comfirm_pwd = (EditText) findViewById(R.id.et_user_comfirmpwd);
		btn_reg = (Button) findViewById(R.id.btn_regist);
		
		btn_reg.setOnClickListener(this);
		
		// UserRegistActivity supplies this under the key phone. If the activity is started without
		// it, phone stays null.
		phone = getIntent().getStringExtra("phone");
		sp = getSharedPreferences(GlobalData.File_Login_Name, Context.MODE_PRIVATE);
	}
	private String getdevice() throws PackageManager.NameNotFoundException {
		TelephonyManager tm= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
	     String deciveid = tm.getDeviceId();
	 	 String device_model=Build.MODEL; 
	     String version_release=Build.VERSION.RELEASE;   
	     String pkName = this.getPackageName();
	     String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
	  String deviceparams=deciveid+"|Android|"+device_model+"|"+version_release+"|"+versionName;
		return deviceparams;
	}
	private void getData() throws Exception {
		String deviceparams = getdevice();
		// Hashes the first password field directly. The confirm field is used only in onClick's
		// equality check.
		pwd = SecurityUtil.EncoderBySHA1(et_pwd.getText().toString());
		doRequest(UserWS.getRegister, UserWS.getRegisterParams(phone, pwd, deviceparams));
	}
	
	@Override
	public void OnHttpTaskComplete(String result,String type) {
		super.OnHttpTaskComplete(result, type);
		DialogHelper.endLoading();
		try {
			// A reply that is not valid JSON shows the failure toast and returns before any user
			// or preference state changes.
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "注册失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(JsonUtil.GetJsonStatu(jsonObject)){
			UserMDL ueb = JsonUtil.fromJson(jsonObject, UserMDL.class);
			
			CurrApplication.user = ueb;
			
			// Saved before push registration and navigation, so the stored phone and hashed
			// password are in place once the main screen opens.
			SharedPreferences.Editor editor = sp.edit();
            editor.putString(GlobalData.Login_Name, phone);
            editor.putString(GlobalData.Login_Password, pwd);
            editor.commit();
            			
			initXG();		
			Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
			openActivity(MainActivity.class);
			
			// Finishing removes this password form, so Back from the main screen does not return
			// to it.
			finish();
		}
		else{
			try {
				Toast.makeText(this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.btn_regist:
			// Checks run in order: empty password, empty confirmation, mismatch. The first that
			// fails shows its toast and stops. For example, abc and abd pass the first two checks
			// and stop at the mismatch.
			if(TextUtils.isEmpty(et_pwd.getText().toString())){
				Toast.makeText(UserRegMoreActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				DialogHelper.endLoading();
				break;
			}
			if(TextUtils.isEmpty(et_comfirm_pwd.getText().toString())){
				Toast.makeText(UserRegMoreActivity.this, "请再次输入密码！", Toast.LENGTH_SHORT).show();
				DialogHelper.endLoading();
				break;
			}
			if(!et_pwd.getText().toString().equals(et_comfirm_pwd.getText().toString())) {
				Toast.makeText(UserRegMoreActivity.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				DialogHelper.endLoading();
				break;
			}
			try {
				// Any exception from getData, such as the package lookup in getdevice failing,
				// shows the failure toast.
				getData();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(UserRegMoreActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		
		default:
			break;
	}
}
	/**
	 * Same push registration as the login screen. It is skipped when no user is set; otherwise it
	 * registers under the user's push id, and both callbacks only log.
	 */
	private void initXG(){
		
		UserMDL user = CurrApplication.user;
		if(user!=null)
		{
			XGPushConfig.enableDebug(this,true);

			XGPushManager.registerPush(this, user.getPushid(),new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
			Log.w("sssss", "+++ register push sucess. token:" + data);
			
			CacheManager.getRegisterInfo(getApplicationContext());
			
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
			Log.w("sssss", "+++ register push fail. token:" + data
			+ ", errCode:" + errCode + ",msg:" + msg);
			}
			});
		}
	}
}
