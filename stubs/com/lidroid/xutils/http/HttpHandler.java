// Stands in for xUtils (com.lidroid.xutils), which is not served: one asynchronous request, run on
// its own thread, whose result reaches the callback on the main thread unless cancelled first.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpHandler<T> {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> callBack;
	private boolean cancelled = false;
	private boolean finished = false;

	public HttpHandler(final HttpUtils httpUtils, final HttpMethod method, final String url,
			final RequestParams params, RequestCallBack<T> callBack) {
		this.callBack = callBack;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String body = httpUtils.sendSync(method, url, params).readString();
					deliver(body, null);
				} catch (Exception e) {
					deliver(null, e instanceof HttpException ? (HttpException) e : new HttpException(e));
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@SuppressWarnings("unchecked")
	private void deliver(final String body, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				finished = true;
				if (error == null) {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				} else {
					callBack.onFailure(error, error.getMessage());
				}
			}
		});
	}

	/**
	 * Call on the main thread. A request not yet answered gets onCancelled instead of its result.
	 */
	public void cancel() {
		if (cancelled || finished) {
			return;
		}
		cancelled = true;
		callBack.onCancelled();
	}
}
