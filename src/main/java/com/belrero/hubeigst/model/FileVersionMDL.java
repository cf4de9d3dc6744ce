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

    public String getVerno() {
        return verno;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }
}
