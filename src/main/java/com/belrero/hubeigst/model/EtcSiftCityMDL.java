/*
 * City filter entry with its name, ID and count, all as strings.
 */
package com.belrero.hubeigst.model;

public class EtcSiftCityMDL {
    public String city;
    public String cityid;
    public String num;
}
