// Stands in for the WeChat SDK (com.tencent.mm.sdk), which is not served: a message to share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String description;

	/** Nothing is sent, so the object is not kept. */
	public WXMediaMessage(IMediaObject mediaObject) {
	}
}
