// Stands in for ShareSDK (cn.sharesdk), which is not served: the authorization page adapter; there is
// no page here.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}
}
