/*
 * Summary of one highway: its road ID, short name, picture URL, and traffic and work counts, each
 * with a plain getter and setter. The counts are held as text and are never converted to numbers
 * in this class. roadoldid is the same road key used by RoadOldMDL and EventMDL.
 */
package com.belrero.hubeigst.model;

public class HighwayMDL {
    private String picUrl;
    private String roadoldid;
    private String shortName;
    private String trafficNum;
    private String workNum;

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getTrafficNum() {
        return trafficNum;
    }

    public void setTrafficNum(String trafficNum) {
        this.trafficNum = trafficNum;
    }

    public String getWorkNum() {
        return workNum;
    }

    public void setWorkNum(String workNum) {
        this.workNum = workNum;
    }
}
