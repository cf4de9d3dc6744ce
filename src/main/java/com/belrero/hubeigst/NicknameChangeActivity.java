/*
 * Lets the current user change their nickname. The field shows the current nickname as a hint. The
 * button sends the typed text with the user id through doRequest. OnHttpTaskComplete closes the
 * loading dialog, then either updates CurrApplication.user and finishes, or shows the server's msg
 * text.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.net.JsonUtil;

import org.json.JSONObject;

public class NicknameChangeActivity extends BaseActivity {
	private Button bt_namechange_sure;
	private EditText et_namechange;
	UserMDL user = null;
	String nickname,userid;
	  
	private void initView() {
		et_namechange = (EditText) findViewById(R.id.et_namechange);
		bt_namechange_sure = (Button) findViewById(R.id.bt_namechange_sure);
		UserMDL user = CurrApplication.user;
		String nickname = user.getNickname();
		et_namechange.setHint(nickname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_nickname_change);
		setTitle("修改昵称");
		initView();
		
		user = CurrApplication.user;
		String currentNickname = user.getNickname();
		et_namechange.setHint(currentNickname);
		bt_namechange_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is kept in a field because the reply handler later writes this same
				// value into the user.
				nickname = et_namechange.getText().toString();
				// TextUtils.isEmpty rejects only empty text, so a nickname of just spaces is still
				// sent.
				if (TextUtils.isEmpty(nickname)) {
					Toast.makeText(NicknameChangeActivity.this, "用户昵称不能为空！",
							Toast.LENGTH_LONG).show();
				}else {
					getData();
				}
			}
		});

	}
	private void getData() {
		try {
			userid = CurrApplication.user.getUserid();
			DialogHelper.showLoading(this, "");
			doRequest(UserWS.modifyUserInfo,
					UserWS.modifyUserInfoParams(nickname, userid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void OnHttpTaskComplete(String result,String type) {
		super.OnHttpTaskComplete(result, type);
		// The dialog is closed before parsing, so it closes even when the reply is not valid JSON.
		DialogHelper.endLoading();
		try{
			JSONObject json=new JSONObject(result);
			if(JsonUtil.GetJsonStatu(json)==true){ 
				//进行修改用户信息操作
				CurrApplication.user.setNickname(nickname);
				Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
			else {
				// If the reply has no msg key, json.get throws. The catch below only prints the
				// error, so the screen stays open and shows no message.
				Toast.makeText(this,  json.get("msg").toString(), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
