/*
 * Binds an ETC card to the logged-in user. The button handler checks both fields and sends a
 * bindETC request through doRequest, and OnHttpTaskComplete parses the JSON reply. On the success
 * message it stores the entered number as the user's custno, opens EtcBillsActivity and closes
 * this screen; any other reply toasts the server's msg.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.webservice.UserWS;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEtcCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_custNo;
	private EditText et_carNo;
	private Button btn_bindCard;
	private TextView tv_cardno;
	private TextView tv_cardpwd;
	String carNo;
	String custNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myetccard);
		setTitle("ETC绑定");
		initView();
	}

	private void initView() {
		et_custNo = (EditText) findViewById(R.id.et_cardno);
		et_carNo = (EditText) findViewById(R.id.et_carno);
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		tv_cardpwd = (TextView) findViewById(R.id.tv_cardpwd);
		btn_bindCard = (Button) findViewById(R.id.btn_bindCard);
		btn_bindCard.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bindCard:
			// The two conditions are exact opposites, so blank input shows only the toast and no
			// request is sent.
			if (TextUtils.isEmpty(et_custNo.getText().toString().trim())
					|| TextUtils.isEmpty(et_carNo.getText().toString().trim())) {
				Toast.makeText(MyEtcCardActivity.this, "卡号和密码请填写完整！",
						Toast.LENGTH_SHORT).show();
			}
			if (!TextUtils.isEmpty(et_custNo.getText().toString().trim())
					&& !TextUtils.isEmpty(et_carNo.getText().toString().trim())) {
				// CurrApplication.user is dereferenced, so this assumes a logged-in user.
				// Arguments go in the order user id, et_cardno text, et_carno text.
				doRequest(UserWS.bindETC, UserWS.bindETCParams(
						CurrApplication.user.getUserid(), et_custNo.getText()
								.toString().trim(), et_carNo.getText()
								.toString().trim()));
			}
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		JSONObject js;
		try {
			js = new JSONObject(result);

			// Success is detected by an exact match of msg against a fixed string. A reply without
			// msg makes getString throw, and that exception is only logged below.
			if (js.getString("msg").equals("绑定成功")) {
				Toast.makeText(MyEtcCardActivity.this, "绑定成功！",
						Toast.LENGTH_SHORT).show();
				// The field is read again when the reply arrives, so any edit made while the
				// request was pending is what gets stored.
				CurrApplication.user.setCustno(et_custNo.getText().toString()
						.trim());
				Intent etc = new Intent(MyEtcCardActivity.this, EtcBillsActivity.class);
				startActivity(etc);
				finish();
			} else {
				Toast.makeText(MyEtcCardActivity.this, js.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
