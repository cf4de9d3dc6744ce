// Stands in for xUtils (com.lidroid.xutils), which is not served: the answer of an asynchronous request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
