// Stands in for xUtils (com.lidroid.xutils), which is not served: HTTP GET and form/entity POST over
// java.net.HttpURLConnection, synchronous or on a background thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final int timeout;

	/**
	 * @param timeout connect and read timeout in milliseconds
	 */
	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return new HttpHandler<T>(this, method, url, params, callBack);
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	/**
	 * Throws HttpException when the connection fails or the status is not 2xx.
	 */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				(params == null ? new RequestParams() : params).writeTo(conn);
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				String message = code + " " + conn.getResponseMessage();
				conn.disconnect();
				throw new HttpException(message);
			}
			return new ResponseStream(conn.getInputStream());
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
