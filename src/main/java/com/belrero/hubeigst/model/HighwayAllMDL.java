package com.belrero.hubeigst.model;

/**
 * Event counts of one road: type1 traffic events, type2 constructions.
 */
public class HighwayAllMDL {
    private String roadoldid;
    private String type1;
    private String type2;

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }
}
