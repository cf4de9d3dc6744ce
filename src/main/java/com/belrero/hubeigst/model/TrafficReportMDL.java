package com.belrero.hubeigst.model;

import java.io.Serializable;

/**
 * A traffic report by a user. Serializable, since it travels in extras. eventtype is the 1015xxx code,
 * occtime is "yyyy-MM-dd HH:mm:ss", files is a comma list of picture URLs and iconfile the reporter's
 * head picture. The list screens read the public fields; distance is set locally in km.
 */
public class TrafficReportMDL implements Serializable {
    public String eventid;
    public String eventtype;
    public String username;
    public String iconfile;
    public String occtime;
    public String remark;
    public String files;
    public String occplace;
    public String latitude;
    public String longitude;
    public String distance;

    public String getEventid() {
        return eventid;
    }

    public String getEventtype() {
        return eventtype;
    }

    public String getUsername() {
        return username;
    }

    public String getIconfile() {
        return iconfile;
    }

    public String getOcctime() {
        return occtime;
    }

    public String getRemark() {
        return remark;
    }

    public String getFiles() {
        return files;
    }

    public String getOccplace() {
        return occplace;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
