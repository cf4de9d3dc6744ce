/*
 * Keeps a station's id, name, text coordinates and distance; every field has a getter, and only
 * distance can be changed once the object exists.
 */
package com.belrero.hubeigst.model;

/**
 * A toll station near a point; distance is set locally in km.
 */
public class StationMDL {
    private String poiid;
    private String name;
    private String latitude;
    private String longitude;
    private String distance;

    public String getPoiid() {
        return poiid;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Set as text in km; a station with no distance has its km label hidden by
     * NaviSearchStationAdapter.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
}
