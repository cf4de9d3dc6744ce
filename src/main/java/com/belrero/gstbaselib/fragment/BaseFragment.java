/*
 * Provides an abstract support-library fragment that wraps each subclass page in a shared frame
 * with a status image, an error panel and a content slot, and sends POST requests through one
 * shared client. onCreate must run before anything else, because it inflates the frame once and
 * looks up every widget that the other methods touch. The frame is kept and handed back on each
 * view creation. A finished request comes back through OnHttpTaskComplete, keyed by a type string,
 * or through OnHttpFailure.
 */
package com.belrero.gstbaselib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.R;
import com.belrero.lib.activity.ActivityUtil;
import com.belrero.lib.data.Constant;

public abstract class BaseFragment extends Fragment {
	protected View view;// 内容页面
	protected FrameLayout base_content;// base内容
	private ImageView base_page;// base无数据和加载页面
	protected View base_load;// base异常页面
	private ImageView base_iv;
	private TextView base_tv;
	private Button base_btn;

	/**
	 * Static, so every instance of every subclass shares the one client. The first onCreate to run
	 * builds it with the timeout from Constant, and later calls reuse it.
	 */
	private static HttpUtils mHttpUtils = null;// 网络请求
	String checkNetWork;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实例动页面
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_basefragment, null);
		base_load = view.findViewById(R.id.base_load);
		base_content = (FrameLayout) view.findViewById(R.id.base_content);
		base_page = (ImageView) view.findViewById(R.id.base_page);
		base_iv = (ImageView) view.findViewById(R.id.base_iv);
		base_tv = (TextView) view.findViewById(R.id.base_tv);
		base_btn = (Button) view.findViewById(R.id.base_btn);
		checkNetWork = getResources().getString(R.string.check_network);
		// 网络请求
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(Constant.CONN_TIMEOUT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the View built in onCreate, not a new one, so widget state set earlier is kept
		// when the fragment's view is recreated.
		return view;
	}

	@Override
	public void onDestroyView() {
		// The reused view has to leave its old parent before it can be added again, or the next
		// add would fail. If there is no parent, the cast call throws, and the catch ignores it.
		try {
			// 将复用的View从父View中移除，以便下次重新添加
			ViewGroup viewp = (ViewGroup) view.getParent();
			viewp.removeView(view);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	/**
	 * 设置页面layout
	 * 
	 * @param layoutResId
	 */
	public View setBaseContentLayout(int layoutResId) {
		// Removes any earlier layout, so each call leaves exactly one content child. The layout is
		// inflated with a null root, and the method returns the outer frame rather than the
		// inflated child.
		base_content.removeAllViews();
		View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId,
				null);
		base_content.addView(v);
		return view;
	}

	/**
	 * 网络请求
	 * 
	 * @param methodUrl
	 *            地址
	 * @param params
	 *            参数
	 * @param type
	 *            类型
	 */
	public void doRequest(final String methodUrl, RequestParams params, final String type) {
		// Sends a POST to Constant.IP_FORMAL plus methodUrl. On success, the result is keyed by
		// type, or by methodUrl if type is empty. For example, doRequest("login", p, null) ends in
		// OnHttpTaskComplete(result, "login").
		mHttpUtils.send(HttpRequest.HttpMethod.POST, Constant.IP_FORMAL + methodUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!TextUtils.isEmpty(type))
							OnHttpTaskComplete(responseInfo.result, type);
						else
							OnHttpTaskComplete(responseInfo.result, methodUrl);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						OnHttpFailure(msg);
					}
				});
	}

	public void doAllUrlRequest(final String methodUrl, RequestParams params, final String type) {
		// Works like doRequest, but methodUrl is used as the full address with no base prefix.
		mHttpUtils.send(HttpRequest.HttpMethod.POST, methodUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(type))
					OnHttpTaskComplete(responseInfo.result, type);
				else
					OnHttpTaskComplete(responseInfo.result, methodUrl);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				OnHttpFailure(msg);
			}
		});
	}

	public void OnHttpNetWork(String msg) {

	}

	/**
	 * 网络请求失败
	 * 
	 * @param msg
	 */
	public void OnHttpFailure(String msg) {

	}

	/**
	 * 网络请求返回成功
	 * 
	 * @param result
	 * @param type
	 *            请求类型
	 */
	public abstract void OnHttpTaskComplete(String result, String type);

	/**
	 * base_page is a single ImageView whose background shows the loading, failed or no-data state.
	 * The error panel base_load is hidden whenever base_page is shown this way.
	 */
	public void setPageLoading() {
		base_page.setVisibility(View.VISIBLE);
		base_load.setVisibility(View.GONE);
		base_page.setBackgroundResource(R.drawable.ic_base_loading);
	}

	public void setPageEndLoading() {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.GONE);
	}

	public void setPageLoadFail() {
		base_page.setVisibility(View.VISIBLE);
		base_load.setVisibility(View.GONE);
		base_page.setBackgroundResource(R.drawable.ic_base_loadfail);
	}

	public void setPageEndFail() {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.GONE);
	}

	/**
	 * Unlike the loading and failure variants, this method and setPageEndNodata leave base_load's
	 * visibility as it was.
	 */
	public void setPageLoadNodata() {
		base_page.setVisibility(View.VISIBLE);
		base_page.setBackgroundResource(R.drawable.ic_base_loadnodata);
	}

	public void setPageEndNodata() {
		base_page.setVisibility(View.GONE);
	}

	public View getBasePage() {
		return base_page;
	}

	public View getBaseLoad() {
		return base_load;
	}

	public void setPagePic(int resId) {
		base_page.setVisibility(View.VISIBLE);
		base_load.setVisibility(View.GONE);
		base_page.setBackgroundResource(resId);
	}

	/**
	 * 设置加载图片，提示文字，按钮文字
	 * 
	 * @param res
	 * @param text
	 * @param l
	 * @param btnText
	 */
	public void setPagePic(int res, String text, View.OnClickListener l, String btnText) {
		base_page.setVisibility(View.GONE);
		base_load.setVisibility(View.VISIBLE);
		base_iv.setImageResource(res);
		// An empty text leaves base_tv with its earlier text and visibility, so a message from a
		// previous call can remain on screen.
		if (!TextUtils.isEmpty(text)) {
			base_tv.setText(text);
			base_tv.setVisibility(View.VISIBLE);
		}
		if (l != null) {
			base_btn.setVisibility(View.VISIBLE);
			base_btn.setOnClickListener(l);
			// An empty btnText keeps the button's current label. The button is shown only when a
			// listener is given.
			if (!TextUtils.isEmpty(btnText))
				base_btn.setText(btnText);
		} else {
			base_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置加载图片，提示文字，按钮文字
	 * 
	 * @param res
	 * @param text
	 * @param l
	 * @param btnText
	 */
	public void setPagePic(int res, String text, View.OnClickListener l, String btnText, int btnRes) {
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
			if (!TextUtils.isEmpty(btnText))
				base_btn.setText(btnText);
			// A btnRes of 0 keeps the button's current background.
			if (btnRes != 0)
				base_btn.setBackgroundResource(btnRes);
		} else {
			base_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * show a long time toast
	 * 
	 * @param pMsg
	 */
	protected void showLongToast(String pMsg) {
		// A null or empty message shows no toast at all.
		if (!TextUtils.isEmpty(pMsg)) {
			Toast.makeText(getActivity(), pMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * show a short time toast
	 * 
	 * @param pMsg
	 */
	protected void showShortToast(String pMsg) {
		if (!TextUtils.isEmpty(pMsg)) {
			Toast.makeText(getActivity(), pMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * open activity
	 * 
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		// These helpers pass the host activity to ActivityUtil, which does the actual launch.
		ActivityUtil.openActivity(getActivity(), pClass);
	}

	/**
	 * open Activity
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		ActivityUtil.openActivity(getActivity(), pClass, pBundle);
	}

	/**
	 * openActivityFromHistory
	 * 
	 * @param pClass
	 */
	protected void openHistoryActivity(Class<?> pClass) {
		ActivityUtil.openActivityFromHistory(getActivity(), pClass);
	}

	/**
	 * openActivityForResult
	 * 
	 * @param pClass
	 * @param pBundle
	 * @param requestCode
	 */
	protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		ActivityUtil.openActivityForResult(getActivity(), pClass, pBundle, requestCode);
	}

	/**
	 * openActivity
	 * 
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		ActivityUtil.openActivity(getActivity(), pAction, pBundle);
	}
}
