/*
 * Names text, image and web-page share kinds as public static non-final int codes.
 */
package com.belrero.share;

public class ShareType {

    public static int SHARE_TEXT=1;
    public static int SHARE_IMAGE=2;

    public static int SHARE_WEB_PAGE=3;
}
