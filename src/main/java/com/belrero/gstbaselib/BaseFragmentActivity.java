/*
 * Base screen that wraps subclass content in a shared layout with a title bar, a content frame and
 * a loading or empty-state panel, and routes POST requests back to subclasses. onCreate must run
 * first: it inflates activity_basefragment, looks up the views in initBase and creates the
 * HttpUtils instance, which is static and so shared by every subclass instance. Each request ends
 * in exactly one callback, OnHttpTaskComplete with the raw response body and a tag, or
 * OnHttpFailure with the message. Subclasses fill the frame with setBaseContentLayout and switch
 * the panel states through the setPage methods.
 */
package com.belrero.gstbaselib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.Constant;

public abstract class BaseFragmentActivity extends FragmentActivity {

	Button btnBack;
	TextView tvTitle;
	Button btnRight;

	public Button getRightButton() {
		return btnRight;
	}

	public Button getLeftButton() {
		return btnBack;
	}

	/**
	 * Does nothing when the layout has no btnBaseLeft, since findViewById then returned null.
	 */
	public void HideLeftBtn() {
		if (btnBack != null)
			btnBack.setVisibility(View.GONE);
	}

	protected FrameLayout base_content;
	protected View base_title, base_load;
	private ImageView base_page, base_iv;
	private TextView base_tv;
	private Button base_btn;

	/**
	 * Text of R.string.check_network, read in onCreate.
	 */
	String checkNetWork;
	/**
	 * Shared by both title buttons and dispatches by view id, so the left button calls Back and
	 * the right one calls the overridable onRightClick.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnBaseLeft) {
				Back();
			} else if (v.getId() == R.id.btnBaseRight) {
				onRightClick(v);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and initBase has to come after
		// it, because findViewById only finds views once the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_basefragment);
		initBase();
		checkNetWork = getResources().getString(R.string.check_network);
		
		// Only the first activity to be created builds the client; later instances reuse the
		// static one with the same timeout.
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
		}
	}
	
	/**
	 * Stays null until some subclass has run onCreate, so any request sent before then has no
	 * client to use.
	 */
	protected static HttpUtils mHttpUtils = null;

	/**
	 * Posts to Constant.IP_FORMAL followed by methodUrl and passes methodUrl back as the tag, so
	 * one subclass callback can tell several endpoints apart.
	 */
	public void doRequest(final String methodUrl, RequestParams params) {
		mHttpUtils.send(HttpMethod.POST, Constant.IP_FORMAL + methodUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						OnHttpTaskComplete(responseInfo.result, methodUrl);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						OnHttpFailure(msg);
					}
				});
	}
	
	/**
	 * 针对所有请求是同一方法名的处理
	 * @param methodUrl
	 * @param params
	 * @param type
	 */
	public void doRequest(final String methodUrl, RequestParams params, final String type){
		// A non-empty type replaces methodUrl as the tag. For example, type "list" gives
		// OnHttpTaskComplete(body, "list"), while a null or "" type falls back to methodUrl.
		mHttpUtils.send(HttpMethod.POST, Constant.IP_FORMAL + methodUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(type)) {
							OnHttpTaskComplete(responseInfo.result, type);
						} else {
							OnHttpTaskComplete(responseInfo.result, methodUrl);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						OnHttpFailure(msg);
					}
				});
	}
	
	/**
	 * Sends to methodUrl exactly as given, without the Constant.IP_FORMAL prefix, so the caller
	 * must pass an absolute URL. Tagging follows the same rule as the three-argument doRequest.
	 */
	public void doAllUrlRequest(final String methodUrl, RequestParams params, final String type){
		mHttpUtils.send(HttpMethod.POST, methodUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(type)) {
							OnHttpTaskComplete(responseInfo.result, type);
						} else {
							OnHttpTaskComplete(responseInfo.result, methodUrl);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						OnHttpFailure(msg);
					}
				});
	}

	private void initBase() {
		base_content = (FrameLayout) findViewById(R.id.base_content);
		base_title = findViewById(R.id.base_title);
		base_load = findViewById(R.id.base_load);
		base_page = (ImageView) findViewById(R.id.base_page);
		base_iv = (ImageView) findViewById(R.id.base_iv);
		btnBack = (Button) findViewById(R.id.btnBaseLeft);
		btnRight = (Button) findViewById(R.id.btnBaseRight);
		tvTitle = (TextView) findViewById(R.id.tvBaseTitle);
		base_tv = (TextView) findViewById(R.id.base_tv);
		base_btn = (Button) findViewById(R.id.base_btn);

		// Only btnBack is checked, so a layout that has btnBaseLeft is also expected to have
		// btnBaseRight.
		if (btnBack != null) {
			btnBack.setOnClickListener(clickListener);
			btnRight.setOnClickListener(clickListener);
		}
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setTitleTextColor(int color) {
		tvTitle.setTextColor(color);
	}

	/**
	 * Receives only the xUtils message string; the HttpException itself is not passed on.
	 */
	public abstract void OnHttpFailure(String ex);

	/**
	 * 子类实现
	 * @param methodUrl
	 * @param results
	 */
	public abstract void OnHttpTaskComplete(String results, String methodUrl);
	
	/**
	 * 子类实现
	 * @param results
	 */
	public abstract void OnHttpNetWork(String results);

	/**
	 * Goes through onBackPressed, so a subclass override of onBackPressed also controls the
	 * title-bar back button.
	 */
	public void Back() {
		onBackPressed();
	}

	/**
	 * Empty by default; subclasses override it to react to the right title button.
	 */
	protected void onRightClick(View v) {
	}

	public void setTitleBackground(int res) {
		base_title.setBackgroundResource(res);
	}
	
	public void setTitleBackgroundColor(int color) {
		base_title.setBackgroundColor(color);
	}

	public void setNoTitle() {
		base_title.setVisibility(View.GONE);
	}

	/**
	 * A null text hides the button, while an empty string still shows it with no label.
	 */
	public void setRightBtn(String text, int res) {
		if (text != null) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(text);
			btnRight.setBackgroundResource(res);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}
	
	public void setRightBtn(String text, int res, int textColor) {
		if (text != null) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(text);
			btnRight.setBackgroundResource(res);
			btnRight.setTextColor(textColor);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}

	public void setLeftBtn(int res) {
		btnBack.setBackgroundResource(res);
	}

	public void setRightBtn(String text, int res, boolean isWap) {
		if (text != null) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(text);
			btnRight.setBackgroundResource(res);
			// Changes the existing layout params in place, setting the width to space_60 and the
			// height to space_40 in pixels.
			RelativeLayout.LayoutParams lParams = (LayoutParams) btnRight
					.getLayoutParams();
			lParams.width = getResources().getDimensionPixelSize(
					R.dimen.space_60);
			lParams.height = getResources().getDimensionPixelSize(
					R.dimen.space_40);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the loading drawable with no text and no listener, which also hides the action button.
	 */
	protected void setPageLoading() {
		setPagePic(R.drawable.ic_base_loading, "", null, "");
	}

	/**
	 * Hides both the page image and the load panel, leaving only the content frame.
	 */
	protected void setPageEndLoading() {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.GONE);
	}

	protected void setPageLoadFail() {
		setPagePic(R.drawable.ic_base_loadfail, "", null, "");
	}

	protected void setPageEndFail() {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.GONE);
	}

	protected void setPageLoadNodata() {
		setPagePic(R.drawable.ic_base_loadnodata, "", null, "");
	}



	protected void setPageEndNodata() {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.GONE);
	}

	protected void setPagePic(int resId) {
		base_page.setVisibility(View.VISIBLE);
		base_load.setVisibility(View.GONE);
		setPagePic(resId, "", null, "");
	}

	/**
	 * Shows base_load and hides base_page. An empty text leaves base_tv's earlier text and
	 * visibility unchanged, and the action button appears only when a listener is given, keeping
	 * its old label if btnText is empty.
	 */
	public void setPagePic(int res, String text, OnClickListener l, String btnText) {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.VISIBLE);
		base_iv.setImageResource(res);
		if (!TextUtils.isEmpty(text)) {
			base_tv.setText(text);
			base_tv.setVisibility(View.VISIBLE);
		}

		if (l != null) {
			base_btn.setVisibility(View.VISIBLE);
			base_btn.setOnClickListener(l);
			if (!TextUtils.isEmpty(btnText)) {
				base_btn.setText(btnText);
			}
		} else {
			base_btn.setVisibility(View.GONE);
		}
	}
	
	public void setPagePic(int res, String text, OnClickListener l, String btnText, int btnRes) {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.VISIBLE);
		base_iv.setImageResource(res);
		if (!TextUtils.isEmpty(text)) {
			base_tv.setText(text);
			base_tv.setVisibility(View.VISIBLE);
		}

		if (l != null) {
			base_btn.setVisibility(View.VISIBLE);
			base_btn.setOnClickListener(l);
			if (!TextUtils.isEmpty(btnText)) {
				base_btn.setText(btnText);
			}
			// A btnRes of 0 keeps the button's current background.
			if (btnRes != 0) {
				base_btn.setBackgroundResource(btnRes);
			}
		} else {
			base_btn.setVisibility(View.GONE);
		}
	}

	public void setBaseContentLayout(int layoutResId) {
		// Clearing the frame first keeps exactly one content view in it, even across repeated
		// calls.
		base_content.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the XML root's layout_ attributes are not applied, so
		// the frame uses its default layout params.
		View v = inflater.inflate(layoutResId, null);
		base_content.addView(v);
	}

	/**
	 * Hides the title bar before the content is inflated, so the content is never shown under a
	 * title.
	 */
	public void setBaseContentLayoutWithoutTitle(int layoutResId) {
		base_title.setVisibility(View.GONE);
		setBaseContentLayout(layoutResId);
	}

	public void setBaseContentLayoutWithoutTitle(View view) {
		base_title.setVisibility(View.GONE);
		setBaseContentLayout(view);
	}

	public void setBaseContentLayout(View v) {
		base_content.removeAllViews();
		base_content.addView(v);
	}

	/**
	 * 启动Activity
	 * 
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		ActivityUtil.openActivity(this, pAction, pBundle);
	}

	/**
	 * A null or empty message shows no toast.
	 */
	protected void showLongToast(String pMsg) {
		if (TextUtils.isEmpty(pMsg)) {
			return;
		}
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same empty-message rule as showLongToast, with the short duration.
	 */
	protected void showShortToast(String pMsg) {
		if (TextUtils.isEmpty(pMsg)) {
			return;
		}
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 启动Activity
	 * 
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		ActivityUtil.openActivity(this, pClass);
	}

	/**
	 * 启动Activity
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		ActivityUtil.openActivity(this, pClass, pBundle);
	}

	/**
	 * 启动Activity
	 * 
	 * @param pClass
	 */
	protected void openHistoryActivity(Class<?> pClass) {
		ActivityUtil.openActivityFromHistory(this, pClass);
	}

	/**
	 * 启动Activity(带响应)
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivityForResult(Class<?> pClass, Bundle pBundle,
			int requestCode) {
		// requestCode is passed unchanged to ActivityUtil together with this activity and the
		// bundle.
		ActivityUtil.openActivityForResult(this, pClass, pBundle, requestCode);
	}

}
