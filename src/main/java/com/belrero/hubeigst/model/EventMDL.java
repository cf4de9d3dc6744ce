/*
 * Serializable record of one road event, with its timing, road, direction, stake range, ratings
 * and coordinates all held as strings. Each @SerializedName ties a field to its JSON key for Gson,
 * so a renamed Java field still maps to the same key. An event's identity is the pair of eventId
 * and eventtype, which equals and hashCode both use, so sets and list lookups treat records with
 * the same pair as one. Getters return the stored value as is, except getTitle, which turns null
 * into an empty string.
 */
package com.belrero.hubeigst.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventMDL implements Serializable {

    String distance;// 距离
    /**
     *图片url
     */
    @SerializedName("picurl")
    private String picurl;

    /**
     * 是否上报
     */
    @SerializedName("reportout")
    private String reportout;

    /**
     * 交通分流code
     */
    @SerializedName("trafficsplitcode")
    private String trafficsplitcode;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getReportout() {
        return reportout;
    }

    public void setReportout(String reportout) {
        this.reportout = reportout;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Direction label. The matching direction code is held in directionno.
     */
    @SerializedName("directionname")
    private String directionname;

    public String getDirectionname() {
        return directionname;
    }

    public void setDirectionname(String directionname) {
        this.directionname = directionname;
    }

    public String getTitle() {
        // A null title comes back as "", so callers can use it without a null check. The other
        // getters can return null.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 事件Id
     */
    @SerializedName("eventid")
    private String eventId;

    /**
     * 年月日 时分秒
     */
    @SerializedName("intime")
    private String intime;

    /**
     * 年月日 时分秒
     */
    @SerializedName("occtime")
    private String occTime;

    /**
     * The JSON key planovertime is exposed through getOverTime and setOverTime, not under its own
     * name.
     */
    @SerializedName("planovertime")
    private String overTime;

    /**
     * The mileage is kept as text and not converted here.
     */
    @SerializedName("miles")
    private String miles;

    /**
     * 路段Id
     */
    @SerializedName("roadoldid")
    private String roadOldId;

    /**
     * 路段名称
     */
    @SerializedName("shortname")
    private String shortName;

    /**
     * 事件内容
     */
    @SerializedName("remark")
    private String remark;

    @SerializedName("imgurl")
    private String imgurl;

    @SerializedName("directionno")
    private String directionno;

    @SerializedName("occplace")
    private String occplace;

    @SerializedName("startnodename")
    private String startnodename;

    /**
     * Stake value for the start node. endnodename and endstake below hold the matching end pair.
     */
    @SerializedName("startstake")
    private String startstake;

    @SerializedName("endnodename")
    private String endnodename;

    @SerializedName("endstake")
    private String endstake;

    /**
     * 事件类型说明
     */
    @SerializedName("eventcausename")
    private String eventcausename;

    /**
     * eventtype is the second half of the identity pair used by equals and hashCode.
     */
    @SerializedName("eventtype")
    private String eventtype;

    @SerializedName("eventstatus")
    private String eventstatus;

    @SerializedName("commentcount")
    private String commentcount;

    /**
     * 好评数
     */
    @SerializedName("goodpoint")
    private String goodpoint;

    /**
     * 差评数
     */
    @SerializedName("badpoint")
    private String badpoint;

    /**
     * Coordinates are kept as strings and are not parsed or range-checked here.
     */
    @SerializedName("coor_x")
    private String coor_x;

    @SerializedName("coor_y")
    private String coor_y;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGoodpoint() {
        return goodpoint;
    }

    public void setGoodpoint(String goodpoint) {
        this.goodpoint = goodpoint;
    }

    public String getBadpoint() {
        return badpoint;
    }

    public void setBadpoint(String badpoint) {
        this.badpoint = badpoint;
    }

    public String getDirectionno() {
        return directionno;
    }

    public void setDirectionno(String directionno) {
        this.directionno = directionno;
    }

    public String getOccplace() {
        return occplace;
    }

    public void setOccplace(String occplace) {
        this.occplace = occplace;
    }

    public String getStartnodename() {
        return startnodename;
    }

    public void setStartnodename(String startnodename) {
        this.startnodename = startnodename;
    }

    public String getStartstake() {
        return startstake;
    }

    public void setStartstake(String startstake) {
        this.startstake = startstake;
    }

    public String getEndnodename() {
        return endnodename;
    }

    public void setEndnodename(String endnodename) {
        this.endnodename = endnodename;
    }

    public String getEndstake() {
        return endstake;
    }

    public void setEndstake(String endstake) {
        this.endstake = endstake;
    }

    public String getEventcausename() {
        return eventcausename;
    }

    public void setEventcausename(String eventcausename) {
        this.eventcausename = eventcausename;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getEventstatus() {
        return eventstatus;
    }

    public void setEventstatus(String eventstatus) {
        this.eventstatus = eventstatus;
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

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getTrafficsplitcode() {
        return trafficsplitcode;
    }

    public void setTrafficsplitcode(String trafficsplitcode) {
        this.trafficsplitcode = trafficsplitcode;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRoadOldId() {
        return roadOldId;
    }

    public void setRoadOldId(String roadOldId) {
        this.roadOldId = roadOldId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOccTime() {
        return occTime;
    }

    public void setOccTime(String occTime) {
        this.occTime = occTime;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getMiles() {
        return miles;
    }

    /**
     * Two events are equal when both eventId and eventtype match as strings, and every other field
     * is ignored. For example, eventid "A" with type "1" equals another "A"/"1" record even if its
     * status or remark differs. The getClass check means a subclass instance never equals an
     * EventMDL. equals is called on this object's own eventId and eventtype, so both must be set
     * before comparing.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        EventMDL sMDL = (EventMDL) obj;
        if (getEventId().equals(sMDL.getEventId())
                && getEventtype().equals(sMDL.getEventtype())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same pair that equals compares, so equal events hash alike, and a null part
        // counts as 0. For example, a null eventId with type hash t gives 31*0 + t = t.
        int result = eventId == null ? 0 : eventId.hashCode();
        return 31 * result + (eventtype == null ? 0 : eventtype.hashCode());
    }
}
