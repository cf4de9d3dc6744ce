// Stands in for xUtils (com.lidroid.xutils), which is not served: a failed database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
