// Stands in for xUtils (com.lidroid.xutils), which is not served: only the HttpMethod enum the app uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
