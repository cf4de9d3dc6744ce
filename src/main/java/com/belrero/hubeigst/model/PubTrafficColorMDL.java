/*
 * Database row for one traffic segment, keyed by trafficsplitcode as the xUtils @Id, and holding a
 * color code, color, x, y and an eventids string. EventMDL also carries a trafficsplitcode, so an
 * event can be matched to its segment row by that value. All fields are plain strings with getters
 * and setters, and none is parsed here.
 */
package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class PubTrafficColorMDL implements Serializable {
    /**
     * As the primary key, trafficsplitcode allows only one row per segment code in this table.
     */
    @Id
    private String trafficsplitcode;
    private String trafficcolorcode;
    private String x;
    private String y;
    private String eventids;
    private String trafficcolor;

    public String getTrafficsplitcode() {
        return trafficsplitcode;
    }

    public void setTrafficsplitcode(String trafficsplitcode) {
        this.trafficsplitcode = trafficsplitcode;
    }

    public String getTrafficcolorcode() {
        return trafficcolorcode;
    }

    public void setTrafficcolorcode(String trafficcolorcode) {
        this.trafficcolorcode = trafficcolorcode;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getEventids() {
        return eventids;
    }

    public void setEventids(String eventids) {
        this.eventids = eventids;
    }

    public String getTrafficcolor() {
        return trafficcolor;
    }

    public void setTrafficcolor(String trafficcolor) {
        this.trafficcolor = trafficcolor;
    }
}
