/*
 * Shows the nickname-change form and routes taps on its text field and confirm button to onClick,
 * whose body is empty, so neither tap has any effect.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.hubeigst.common.BaseActivity;

public class UsernameChangeActivity extends BaseActivity  implements View.OnClickListener {

	private EditText et_namechange;
	private Button bt_namechange_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setBaseContentLayout(R.layout.activity_nickname_change);
		setTitle("修改昵称");
		initView();

	}

	private void initView() {
		et_namechange = (EditText) findViewById(R.id.et_namechange);
		bt_namechange_sure = (Button) findViewById(R.id.bt_namechange_sure);

		et_namechange.setOnClickListener(this);
		bt_namechange_sure.setOnClickListener(this);
	}

	/**
	 * There is no branch for either view id, so the entered nickname is never read or sent.
	 */
	@Override
	public void onClick(View v) {
	}

}
