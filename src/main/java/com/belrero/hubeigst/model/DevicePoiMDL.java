package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

/**
 * A device on a road (camera, sign), kept in the local database.
 */
public class DevicePoiMDL {
    @Id
    private String deviceid;
    private String devicetype;
    private String roadoldid;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }
}
