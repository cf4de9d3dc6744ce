/*
 * Handles phone-and-password login, opening registration, and starting WeChat authorization. A
 * login tap validates the two fields, shows a loading dialog, and sends the phone, the SHA-1
 * password and a device description. Each of the three HTTP callbacks closes that dialog. A
 * successful reply stores the returned user globally, registers the device for push under the
 * user's push id, saves the credentials and closes this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.UserEtcBindMDL;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.check.CheckUtil;
import com.belrero.lib.encrypt.SecurityUtil;
import com.belrero.lib.net.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button  btn_login ;
	private TextView btn_regist , tv_forgetpassword;
	private RelativeLayout relayout_wechatLogin;
	/**
	 * et_custNo is read as the phone number and et_carNo as the password.
	 */
	private EditText et_custNo,et_carNo;	
	/**
	 * phone and pwd are set on the login tap and read again when the reply arrives. getData
	 * replaces pwd with its SHA-1 form, so the saved password is that hash, not upper-cased as on
	 * the WeChat fill screen.
	 */
	String phone, pwd,deviceid;
	public List<UserEtcBindMDL> list;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_login);
		setTitle("用户登录");
		
		init();
	}

	private void init() {
		et_custNo  = (EditText) findViewById(R.id.et_user_custno);
		et_carNo = (EditText) findViewById(R.id.et_user_carno);
		btn_login = (Button) findViewById(R.id.btn_user_login);
		btn_regist = (TextView) findViewById(R.id.btn_user_regist);
		relayout_wechatLogin = (RelativeLayout) findViewById(R.id.relayout_wechatLogin);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		// The forgot-password link is hidden but stays wired to onClick, where it only shows a
		// placeholder toast.
		tv_forgetpassword.setVisibility(View.INVISIBLE);
		
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		relayout_wechatLogin.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
		
		sp = getSharedPreferences(GlobalData.File_Login_Name, Context.MODE_PRIVATE);
	}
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
	/**
	 * The device string is built before hashing. If building it throws, pwd keeps the typed text,
	 * no request is made, and the caller closes the loading dialog.
	 */
	private void getData() throws Exception {
		 String deviceparams = getdevice();
		 pwd = SecurityUtil.EncoderBySHA1(pwd);
		 try {
			 doRequest(UserWS.getLogin, UserWS.getLoginParams(phone, pwd, deviceparams));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
	
	@Override
	public void OnHttpTaskComplete(String result,String type) {
		super.OnHttpTaskComplete(result, type);
		// The dialog is closed before parsing, so it goes away whether the reply succeeds, fails
		// or is malformed.
		DialogHelper.endLoading();
		try{
			JSONObject json = new JSONObject(result);
			if(JsonUtil.GetJsonStatu(json)){
				UserMDL ueb = JsonUtil.fromJson(json, UserMDL.class);
				Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show();
				CurrApplication.user = ueb;
				
				// Runs after CurrApplication.user is set, because initXG reads the push id from it
				// and skips registration when it is null.
				initXG();
				
				SharedPreferences.Editor editor = sp.edit();
	            editor.putString(GlobalData.Login_Name, phone);
	            editor.putString(GlobalData.Login_Password, pwd);
	            editor.commit();
	           
	            
				// Finishes instead of opening another screen, returning to the activity beneath
				// this one.
				finish();
			}
			else{
				// Any exception, including a missing msg key or a reply that is not JSON, is
				// caught below and only printed.
				Toast.makeText(this, json.get("msg").toString(), Toast.LENGTH_SHORT).show();				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * The network-failure and no-network callbacks also close the loading dialog, so it does not
	 * outlive a request that got no reply.
	 */
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		DialogHelper.endLoading();
	}
	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);
		DialogHelper.endLoading();
	}
	
	private void initXG(){
		UserMDL user = CurrApplication.user;
		if(user!=null)
		{
			XGPushConfig.enableDebug(this,true);
	
			// Registers with the Tencent XG push service, using the user's push id as the account.
			// Both callbacks only log, so a failed registration does not affect the completed
			// login.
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
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		
			case R.id.btn_user_regist:
				// Registration is started for a result, with request code 112.
				openActivityForResult(UserRegistActivity.class, null, 112);				
				break;
			case R.id.tv_forgetpassword:
				Toast.makeText(UserLoginActivity.this, "实现中...", Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_user_login:
				phone = et_custNo.getText().toString();
				pwd = et_carNo.getText().toString();
				if(!CheckUtil.isMobileNO(phone)){
					showShortToast("请输入正确的手机号码！");
					break;
				}
				if(TextUtils.isEmpty(pwd)){
					showShortToast("请输入密码！");
					break;
				}
				
				// The dialog opened here is closed by the reply callbacks, or by the catch blocks
				// below if building the request throws.
				DialogHelper.showLoading(this, "");
				try {
					getData();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					DialogHelper.endLoading();
				} catch (Exception e) {
					e.printStackTrace();
					DialogHelper.endLoading();
				}
				break;
				
			case R.id.relayout_wechatLogin:
				// Sends a WeChat authorization request with user-info scope and a fixed state tag
				// through the shared API object. Its answer does not come back through this
				// activity's HTTP callbacks. GlobalData.isWechatBang is reset to false for this
				// flow.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "hbgst_wx_login";
				CurrApplication.wechartApi.sendReq(req);
				
				GlobalData.isWechatBang = false;
				break;
			default:
				break;
		}
		
	}

}
