package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * One news item, also cached in the local database. id is title plus type, set before saving;
 * type is the news kind (NewsTypeEnum code). jpgurl is the list picture and viewcount the read count.
 */
public class NewsMDL {
    @Id
    private String id;
    private String type;
    private String title;
    private String url;
    private String jpgurl;
    private String viewcount;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getJpgurl() {
        return jpgurl;
    }

    public String getViewcount() {
        return viewcount;
    }
}
