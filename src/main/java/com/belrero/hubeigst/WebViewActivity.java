/*
 * Configures a JavaScript-enabled WebView that keeps link navigation inside itself and shows a
 * progress view until loading reaches 100. The page comes from the "newsurl" extra if it is
 * non-empty, and otherwise from the "remark" HTML string.
 */
package com.belrero.hubeigst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrero.hubeigst.common.BaseActivity;

/**
 * Shows a web page: the "newsurl" extra is loaded, or else the HTML in the "remark" extra. The
 * title comes from the "title" extra.
 */
public class WebViewActivity extends BaseActivity {
	WebView webView;
	View pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.common_webview);
		webView = (WebView) findViewById(R.id.webView);
		pbLoading = findViewById(R.id.pbLoading);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every clicked link in this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress is 0–100; the bar hides only at 100.
				pbLoading.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// getExtras() must not be null; the activity needs to be started with extras.
		Bundle extras = getIntent().getExtras();
		String title = extras.getString("title");
		// A null or empty title falls back to "详情".
		setTitle(TextUtils.isEmpty(title) ? "详情" : title);
		String url = extras.getString("newsurl");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			// With a null base URL, the HTML string is shown as UTF-8 text/html.
			webView.loadDataWithBaseURL(null, extras.getString("remark"), "text/html", "utf-8", null);
		}
	}
}
