/*
 * Point-type filter entry holding a title and its type ID.
 */
package com.belrero.hubeigst.model;

public class EtcSiftPoitypeMDL {
    public String title;
    public String poitypeid;
}
