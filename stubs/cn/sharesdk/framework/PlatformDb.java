// Stands in for ShareSDK (cn.sharesdk), which is not served: the stored account, always empty here.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String exportData() {
		return null;
	}
}
