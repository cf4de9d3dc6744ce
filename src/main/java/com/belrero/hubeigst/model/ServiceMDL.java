package com.belrero.hubeigst.model;

/**
 * A service area from servicearea/servicelist. Public fields, bound by name; latitude and longitude
 * are text. distance is set locally in km.
 */
public class ServiceMDL {
    public String poiid;
    public String name;
    public String latitude;
    public String longitude;
    public String distance;

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
