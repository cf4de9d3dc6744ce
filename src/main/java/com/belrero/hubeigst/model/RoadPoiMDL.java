package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A point on a road (toll station, interchange, service area), kept in the local database.
 * latitude, longitude, picx, picy, miles and the lane counts are text. picx and picy are pixels in the
 * full-size toll map; for an interchange remark is a comma list of roadoldids.
 */
public class RoadPoiMDL {
    @Id
    private String poiid;
    private String name;
    private String pointtype;
    private String roadoldid;
    private String price_stationcode;
    private String stationcode;
    private String latitude;
    private String longitude;
    private String picx;
    private String picy;
    private String miles;
    private String remark;
    private String address;
    private String exportlanes;
    private String exportetclanes;
    private String entralanes;
    private String entraetclanes;

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPointType() {
        return pointtype;
    }

    public void setPointType(String pointtype) {
        this.pointtype = pointtype;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getPrice_stationcode() {
        return price_stationcode;
    }

    public void setPrice_stationcode(String price_stationcode) {
        this.price_stationcode = price_stationcode;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPicx() {
        return picx;
    }

    public void setPicx(String picx) {
        this.picx = picx;
    }

    public String getPicy() {
        return picy;
    }

    public void setPicy(String picy) {
        this.picy = picy;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExportlanes() {
        return exportlanes;
    }

    public void setExportlanes(String exportlanes) {
        this.exportlanes = exportlanes;
    }

    public String getExportetclanes() {
        return exportetclanes;
    }

    public void setExportetclanes(String exportetclanes) {
        this.exportetclanes = exportetclanes;
    }

    public String getEntralanes() {
        return entralanes;
    }

    public void setEntralanes(String entralanes) {
        this.entralanes = entralanes;
    }

    public String getEntraetclanes() {
        return entraetclanes;
    }

    public void setEntraetclanes(String entraetclanes) {
        this.entraetclanes = entraetclanes;
    }
}
