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

    public String getName() {
        return name;
    }

    public String getPointType() {
        return pointtype;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public String getPrice_stationcode() {
        return price_stationcode;
    }

    public String getStationcode() {
        return stationcode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPicx() {
        return picx;
    }

    public String getPicy() {
        return picy;
    }

    public String getMiles() {
        return miles;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddress() {
        return address;
    }

    public String getExportlanes() {
        return exportlanes;
    }

    public String getExportetclanes() {
        return exportetclanes;
    }

    public String getEntralanes() {
        return entralanes;
    }

    public String getEntraetclanes() {
        return entraetclanes;
    }
}
