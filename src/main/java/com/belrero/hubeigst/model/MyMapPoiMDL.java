package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;
import java.io.Serializable;

/**
 * A point shown on the map, kept in the local database for home, company and favourites
 * (type). Serializable, since lists of it travel in extras. id is given by the database.
 */
public class MyMapPoiMDL implements Serializable {
    @Id
    private int id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private String pointType;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
