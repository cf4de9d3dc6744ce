package com.belrero.hubeigst.model;

/**
 * One entry of sys/getFileVer. verno is a version number as text; remark is a URL
 * (the APK for "app", the image for "simplemaps" and "pricesimplemap").
 */
public class FileVersionMDL {
    private String filename;
    private String verno;
    private String remark;
    private String name;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getVerno() {
        return verno;
    }

    public void setVerno(String verno) {
        this.verno = verno;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
