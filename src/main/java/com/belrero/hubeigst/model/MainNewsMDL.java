package com.belrero.hubeigst.model;

/**
 * One news item of the home screen banner: picture jpgurl, a tap opens url.
 */
public class MainNewsMDL {
    private String title;
    private String jpgurl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getJpgurl() {
        return jpgurl;
    }

    public String getUrl() {
        return url;
    }
}
