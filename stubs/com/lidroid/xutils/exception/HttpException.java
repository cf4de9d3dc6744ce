// Stands in for xUtils (com.lidroid.xutils), which is not served: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
