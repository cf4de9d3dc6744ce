/*
 * Serializable database record for one road, keyed by roadoldid as the xUtils primary key. It
 * holds codes, the short name, status, two direction labels, event and construction counts,
 * coordinates, distance and icon and picture files, all as strings. Nothing is computed, and each
 * field has a plain getter and setter. The same road ID appears as roadoldid in HighwayMDL,
 * AttentionRoadIdMDL, SimpleMapRoadOldMDL and MotorwayDetailMDL, and as roadOldId in EventMDL, so
 * those records can be joined to a road through it.
 */
package com.belrero.hubeigst.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class RoadOldMDL implements Serializable {
    /**
     * Primary key of the road table, so only one row exists per road ID.
     */
    @Id
    private String roadoldid;
    private String roadoldcode;
    private String miles;
    private String remark;
    private String coor_y;
    /**
     * Sequence string, also carried by AttentionRoadIdMDL next to the same road ID. It is not
     * parsed here.
     */
    private String seq;
    private String startend;
    /**
     * The event count and constructcount below are numbers kept as text. Callers get them back
     * unchanged.
     */
    private String eventcount;
    private String areano;
    private String iconfile;
    private String status;
    /**
     * direction2 and direction1 are independent labels. Their declaration order has no effect on
     * the getters.
     */
    private String direction2;
    private String direction1;
    private String newcode;
    private String shortname;
    private String cctvnumber;
    private String coor_x;
    private String constructcount;
    /**
     * Distance is only stored here, and it has to be set by whatever code fills this record.
     */
    private String distance;
    private String picurl;

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getRoadoldcode() {
        return roadoldcode;
    }

    public void setRoadoldcode(String roadoldcode) {
        this.roadoldcode = roadoldcode;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getStartend() {
        return startend;
    }

    public void setStartend(String startend) {
        this.startend = startend;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public String getNewcode() {
        return newcode;
    }

    public void setNewcode(String newcode) {
        this.newcode = newcode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCoor_x() {
        return coor_x;
    }

    public void setCoor_x(String coor_x) {
        this.coor_x = coor_x;
    }

    public String getCoor_y() {
        return coor_y;
    }

    public void setCoor_y(String coor_y) {
        this.coor_y = coor_y;
    }

    public String getCctvnumber() {
        return cctvnumber;
    }

    public void setCctvnumber(String cctvnumber) {
        this.cctvnumber = cctvnumber;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }


    public String getAreano() {
        return areano;
    }

    public void setAreano(String areano) {
        this.areano = areano;
    }


    public String getDirection1() {
        return direction1;
    }

    public void setDirection1(String direction1) {
        this.direction1 = direction1;
    }

    public String getDirection2() {
        return direction2;
    }

    public void setDirection2(String direction2) {
        this.direction2 = direction2;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getEventcount() {
        return eventcount;
    }

    public void setEventcount(String eventcount) {
        this.eventcount = eventcount;
    }

    public String getConstructcount() {
        return constructcount;
    }

    public void setConstructcount(String constructcount) {
        this.constructcount = constructcount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
