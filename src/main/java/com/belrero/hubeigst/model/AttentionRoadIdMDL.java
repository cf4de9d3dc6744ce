/*
 * Serializable pair of a road ID and a sequence string. Neither value is parsed or checked here.
 */
package com.belrero.hubeigst.model;

import java.io.Serializable;

public class AttentionRoadIdMDL implements Serializable {
    private String roadoldid;
    private String seq;

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
