/*
 * Shows one news article in a WebView. It reads the newsid extra and requests the article's
 * address through doRequest. When the reply's status is true, it loads the url of the first entry
 * in the data array. A false status, a JSON error, a failed request or a network error each show
 * the load-failed page.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.webservice.NewsWS;
import com.belrero.lib.net.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_webview);

		init();
	}

	WebView webView;

	private void init() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		setTitle("详情");
		// The starting intent must carry extras with a newsid. getExtras returns null when the
		// intent has none.
		String newsid = getIntent().getExtras().getString("newsid");
		setPageLoading();
		doRequest(NewsWS.getnewsurl, NewsWS.getnewsurlParams(newsid));
	}
	
	@Override
	public void Back() {
		super.onBackPressed();
		openHistoryActivity(MainActivity.class);
	}

	@Override
	public void OnHttpTaskComplete(String result,String type) {
		super.OnHttpTaskComplete(result, type);
		try{
			JSONObject json =new JSONObject(result);
			if(JsonUtil.GetJsonStatu(json)==true){
				JSONArray arr=JsonUtil.GetArr(json, "data");
				JSONObject jsonObject =arr.optJSONObject(0);
				String url=JsonUtil.GetString(jsonObject, "url");
				webView.loadUrl(url);
				setPageEndLoading();
			}else{
				setPageLoadFail();
			}
		}catch (JSONException e) {
			e.printStackTrace();
			setPageLoadFail();
		}
	}
	@Override
	public void OnHttpFailure(String msg) {
		super.OnHttpFailure(msg);
		setPageLoadFail();
	}
	
	@Override
	public void OnHttpNetWork(String msg) {
		super.OnHttpNetWork(msg);
		setPageLoadFail();
	}
}
