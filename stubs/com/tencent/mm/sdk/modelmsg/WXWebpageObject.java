// Stands in for the WeChat SDK (com.tencent.mm.sdk), which is not served: a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
}
