/*
 * Holds an outlet's text fields with getters; distance is the only field with a setter, so it is
 * the one value that can change after loading.
 */
package com.belrero.hubeigst.model;

/**
 * An ETC outlet; distance is set locally in km.
 */
public class ETCMDL {
    private String title;
    private String address;
    private String latitude;
    private String longitude;
    private String distance;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The coordinates are text and must be parsed before a distance can be worked out from them.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
