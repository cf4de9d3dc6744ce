/*
 * Builds the personal-center screen with translucent status and navigation bars, and routes every
 * tap through one onClick to another activity. The four personal-data entries lead to the login
 * screen while CurrApplication.user is null. Login and the ETC card screen also close this screen
 * once opened, while the other targets open on top of it.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;

/** 
 * 个人中心
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton imgbtn_back, imgbtn_set;
	private TextView tv_user_login, tv_user_regist;
	private RelativeLayout relayout_myfile, relayout_mycollect, relayout_mynews,
			relayout_myetc, relayout_feedback;
	private ImageView imgview_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_user);
		
		// These flags let the layout draw under the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 

		initView();
	}

	private void initView() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_set = (ImageButton) findViewById(R.id.imgbtn_set);
		imgview_photo = (ImageView) findViewById(R.id.img_photo);
		tv_user_login = (TextView) findViewById(R.id.tv_user_login);
		tv_user_regist = (TextView) findViewById(R.id.tv_user_regist);
		relayout_myfile = (RelativeLayout) findViewById(R.id.relayout_myfile);
		relayout_mycollect = (RelativeLayout) findViewById(R.id.relayout_mycollect);
		relayout_mynews = (RelativeLayout) findViewById(R.id.relayout_mynews);
		relayout_myetc = (RelativeLayout) findViewById(R.id.relayout_myetc);
		relayout_feedback = (RelativeLayout) findViewById(R.id.relayout_myfeedback);
		imgview_photo.setOnClickListener(this);
		tv_user_login.setOnClickListener(this);
		tv_user_regist.setOnClickListener(this);
		relayout_myfile.setOnClickListener(this);
		relayout_mycollect.setOnClickListener(this);
		relayout_mynews.setOnClickListener(this);
		relayout_myetc.setOnClickListener(this);
		relayout_feedback.setOnClickListener(this);
		imgbtn_back.setOnClickListener(this);
		imgbtn_set.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user, menu);
		return true;
	}

	/**
	 * The settings menu item is reported as handled but triggers no action; every other item goes
	 * to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The entries on the user's own data open the login screen while nobody is logged in.
		if (CurrApplication.user == null && (v == relayout_myfile || v == relayout_mycollect
				|| v == relayout_mynews || v == relayout_myetc)) {
			openActivity(UserLoginActivity.class);
			return;
		}
		// Feedback, settings and registration open whether or not a user is logged in.
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		case R.id.tv_user_login:
			openActivity(UserLoginActivity.class);
			// Finishing here means pressing back on the login screen does not return to this
			// screen.
			finish();
			break;
		case R.id.tv_user_regist:
			openActivity(UserRegistActivity.class);
			break;
		case R.id.relayout_myfile:
			openActivity(MyfileActivity.class);
			break;
		case R.id.relayout_myetc:
			openActivity(MyEtcCardActivity.class);
			// The ETC card screen likewise replaces this screen instead of stacking on top of it.
			finish();
			break;
		case R.id.relayout_myfeedback:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.imgbtn_set:
			openActivity(SetActivity.class);
			break;
		case R.id.relayout_mycollect:
			openActivity(MyCollectActivity.class);
			break;
		case R.id.relayout_mynews:
			openActivity(MyReportActivity.class);
			break;
		default:
			break;
		}
	}

}
