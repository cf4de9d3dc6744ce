/*
 * Maps a table name to its version string, with tablename as the xUtils @Id primary key, so one
 * row exists per table name.
 */
package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

public class AppConfigMDL {
    @Id
    private String tablename;
    private String tableversion;

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public String getTableversion() {
        return tableversion;
    }

    public void setTableversion(String tableversion) {
        this.tableversion = tableversion;
    }
}
