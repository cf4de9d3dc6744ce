/*
 * Lets the user send feedback text and an optional phone number under one of two categories, and
 * shows that category's quick titles as radio buttons. Two kinds of request share the same
 * completion callbacks, and the flag b tells them apart: load_type clears it before fetching the
 * title list, and loadData sets it before submitting. handleData then either collects the titles
 * and hands them to handler, which creates the buttons, or reports how the submission went. A
 * dialog switches the category between type "1" and "2", removes the old buttons and fetches the
 * new list.
 */
package com.belrero.hubeigst;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.gstbaselib.util.DialogHelper;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.sys.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout relayout_myfile;
	private EditText et_writeSth,et_writePhone;
	Button btn_submit;
	TextView tv_choose_part;
	RadioGroup rbg_feedback;
	LinearLayout ll_radiogroup;
	LinearLayout.LayoutParams p;
	/**
	 * Replaced with a new list at the start of every handleData call, and read later by handler
	 * when its message runs.
	 */
	List<String> titlelist;
	/**
	 * One group is reused for every category. checkListener empties it and detaches it from
	 * ll_radiogroup before each reload, because a view that already has a parent cannot be added
	 * again.
	 */
	RadioGroup rg;
	/**
	 * Position of the current category in the dialog: 0 for rb0 (type "1") and 1 for rb1 (type
	 * "2"). showSelectDialog uses it to mark the current choice.
	 */
	int index=0;

	String userid;//用户id
	String advice;//反馈内容
	String phone;//电话号码
	
	//反馈对话框元素
	Dialog dialog;
	Button btnClose;
	RadioGroup rbGroup;
	RadioButton rb0;
	RadioButton rb1;
	/**
	 * Category sent with both requests; it starts at "1" and only checkListener changes it.
	 */
	String type="1";
	/**
	 * True while the pending request is a feedback submission and false while it is a title-list
	 * fetch. The callbacks trust it to describe the most recent request sent.
	 */
	boolean b=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_feedback);
		setTitle("反馈");
		init();
		// Fetches the quick titles for the default category before the user picks one.
		load_type(type);
	}

	private void init() {
		relayout_myfile=(RelativeLayout) findViewById(R.id.relayout_myfile);
		relayout_myfile.setOnClickListener(this);
		
		et_writeSth=(EditText) findViewById(R.id.et_writeSth);
		et_writePhone=(EditText) findViewById(R.id.et_writePhone);
		btn_submit=(Button) findViewById(R.id.btn_feedback_submit);

		tv_choose_part=(TextView) findViewById(R.id.tv_choose_part);
		
		p =new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_radiogroup=(LinearLayout) findViewById(R.id.ll_radiogroup);
		rg=new RadioGroup(this);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                    // loadData reads both fields; they are cleared once the submission succeeds.
                    loadData();
			}
		});

	}
	
	private void loadData() 
	{
		// With no logged-in user, the submission is sent with an empty user id.
		if(CurrApplication.user==null)
			userid="";
		else
			userid=CurrApplication.user.getUserid();
		advice=et_writeSth.getText().toString();
		phone=et_writePhone.getText().toString();
		// Marks the coming response as a submission, so handleData and OnHttpFailure report its
		// outcome.
		b=true;
		DialogHelper.showLoading(this, "");
		doRequest(UserWS.addMyAdvice, UserWS.addMyAdviceParams(userid, advice, phone, type));
	}

	private void load_type(String type) {
		// A list fetch clears b, so its failures stay silent and its success builds buttons
		// instead of showing a toast.
		b=false;
		doRequest(UserWS.getAdviceQuickList, UserWS.getAdviceQuickListParams(type));
	}
	

	/**
	 * Runs on the main looper, so the buttons are created on the UI thread. It appends one
	 * RadioButton per entry of titlelist to rg and then attaches rg to ll_radiogroup, which needs
	 * rg to be empty and without a parent; checkListener ensures this before each reload.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			for (int i = 0; i < titlelist.size(); i++) 
			{
				RadioButton btn=new RadioButton(FeedbackActivity.this);
				int space_10=getResources().getDimensionPixelSize(R.dimen.space_10);
				btn.setPadding(0, space_10, 0, space_10);
				btn.setTextSize(15);
				btn.setButtonDrawable(R.drawable.radiobutton);
				btn.setTextColor(getResources().getColor(R.color.darkgray));
				RadioGroup.LayoutParams btnParam=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				// leftMargin is a raw pixel count, while the vertical padding comes from a
				// dimension resource already converted to pixels.
				btnParam.leftMargin=10;
				btn.setText(titlelist.get(i));
				rg.addView(btn, btnParam);
			}
			ll_radiogroup.addView(rg);
		};
	};
	
	private void handleData(JSONObject result) 
	{	
		titlelist = new ArrayList<String>();
		// z is the status read from the response; a false status reaches the user only for
		// submissions.
		boolean z = JsonUtil.GetJsonStatu(result);
		try 
		{
			if (z)
			{
				if(!b)
				{
					// A missing data key, or an element without title, makes get throw
					// JSONException, caught below, before any message is sent to handler. Titles
					// are trimmed before display.
					JSONArray jsonArray= (JSONArray) result.get("data");
					for (int i = 0; i < jsonArray.length(); i++)
					   {		
					    JSONObject obj=(JSONObject)jsonArray.get(i);
					    titlelist.add(obj.get("title").toString().trim());
					   }
					// handler does not check the message id; any message triggers the button
					// build.
					handler.sendEmptyMessage(0x11);
				}
				else
				{
					Toast.makeText(this, "反馈提交成功", Toast.LENGTH_SHORT).show();
					et_writeSth.getText().clear();
					et_writePhone.getText().clear();
					DialogHelper.endLoading();
				}

			}
			else if(b)
			{
				Toast.makeText(this, "反馈提交失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {
		DialogHelper.endLoading();
		try 
		{
			// A body that is not a JSON object is logged and ignored, leaving the screen
			// unchanged.
			JSONObject jsob = new JSONObject(result);
			handleData(jsob);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnHttpFailure(String params) {
		DialogHelper.endLoading();
		if (b)
			Toast.makeText(this, "反馈提交失败", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.relayout_myfile)
		{
			// The dialog opens with the category at index already checked.
			showSelectDialog(index);
		}
		else if(v.getId()==R.id.btnClose)
		{
			dialog.dismiss();
		}
	}


	private void showSelectDialog(int index)
	{
		// The dialog and its views are built on the first open and reused on later opens.
		if (dialog == null)
		{
		  dialog = new Dialog(this, R.style.pickphotoDialog);
          View view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
          btnClose = (Button) view.findViewById(R.id.btnClose);
          rbGroup = (RadioGroup) view.findViewById(R.id.rbGroup);
          rb0= (RadioButton) view.findViewById(R.id.rb0);
          rb1= (RadioButton) view.findViewById(R.id.rb1);
          btnClose.setOnClickListener(this);
          rbGroup.setOnCheckedChangeListener(checkListener);
		  // Touches outside do not dismiss it; btnClose or picking a category does.
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.setContentView(view);
		  WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		  localLayoutParams.gravity =83;
		  localLayoutParams.width =SystemUtil.getScreenWidth(this);
        }
		dialog.show();
		// Calling setChecked on a button that is already checked changes nothing, so checkListener
		// fires only when the checked button actually changes.
		if(index==0){
			rb0.setChecked(true);
		}
		else{
			rb1.setChecked(true);
		}
	}
	
	
	RadioGroup.OnCheckedChangeListener checkListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Both removals are needed: rg loses the old titles, and it is detached from
			// ll_radiogroup so handler can add it again.
			rg.removeAllViews();
			ll_radiogroup.removeAllViews();
			if(checkedId==rb0.getId())
			{
				index=0;
				tv_choose_part.setText(rb0.getText());
				type="1";
				// The loading indicator is shown here; OnHttpTaskComplete or OnHttpFailure ends
				// it.
				DialogHelper.showLoading(FeedbackActivity.this, "");
				load_type("1");
				dialog.dismiss();
			}
			else if (checkedId == rb1.getId()) 
			{
				index = 1;
				tv_choose_part.setText(rb1.getText());
				type="2";
				DialogHelper.showLoading(FeedbackActivity.this, "");
				load_type("2");
				dialog.dismiss();
			}
		}
	};
	
}
