/*
 * Database row that places one road at x and y on the map named by mapid, keyed by roadoldid as
 * the xUtils @Id. Because the road ID is the primary key, this table holds at most one position
 * per road, whatever its mapid.
 */
package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

public class SimpleMapRoadOldMDL {
    @Id
    private String roadoldid;
    private String x;
    private String y;
    private String mapid;

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }
}
