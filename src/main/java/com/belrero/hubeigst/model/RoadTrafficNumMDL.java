package com.belrero.hubeigst.model;

/**
 * Event counts of one road: type1 traffic events, type2 constructions.
 */
public class RoadTrafficNumMDL {
    private String roadoldid;
    private String type1;
    private String type2;

    public String getRoadoldid() {
        return roadoldid;
    }

    public String getType1() {
        return type1;
    }

    public String getType2() {
        return type2;
    }
}
