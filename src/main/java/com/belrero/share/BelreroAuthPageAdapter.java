/*
 * Hides the ShareSDK logo when the SDK creates its authorization page adapter.
 */
package com.belrero.share;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class BelreroAuthPageAdapter extends AuthorizeAdapter {

    public  void onCreate() {
        hideShareSDKLogo();
    }

}
