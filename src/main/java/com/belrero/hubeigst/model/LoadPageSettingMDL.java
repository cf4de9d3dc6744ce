package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A downloaded map image kept in the local database, one row per mapid (the file name).
 */
public class LoadPageSettingMDL {
    @Id
    private String mapid;
    private String name;
    private String url;
    private byte[] imgStream;

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImgStream() {
        return imgStream;
    }

    public void setImgStream(byte[] imgStream) {
        this.imgStream = imgStream;
    }
}
