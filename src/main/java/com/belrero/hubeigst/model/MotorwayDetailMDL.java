/*
 * One point along a motorway, held in public strings: its ID, name, coordinates, mileage, speed,
 * traffic color and point type. It also carries the servicepoiids, cctvids, sidecctvids, eventids,
 * stationeventids and vmsids strings. None of these values is parsed in this class.
 */
package com.belrero.hubeigst.model;

public class MotorwayDetailMDL {

    public String speed;
    public String poiid;
    public String coor_x;
    public String servicepoiids;
    public String cctvids;
    public String stationeventids;
    public String vmsids;
    public String roadoldid;
    public String stationcode;
    public String miles;
    public String pointtype;
    public String trafficcolor;
    public String sidecctvids;
    public String eventids;
    public String name;
    public String coor_y;

    @Override
    public String toString() {
        // Prints all sixteen fields in declaration order, which is handy for logging a whole
        // point.
        return "MotorwayDetailMDL [speed=" + speed + ", poiid=" + poiid
                + ", coor_x=" + coor_x + ", servicepoiids=" + servicepoiids
                + ", cctvids=" + cctvids + ", stationevenids=" + stationeventids
                + ", vmsids=" + vmsids + ", roadoldid=" + roadoldid
                + ", stationcode=" + stationcode + ", miles=" + miles
                + ", pointtype=" + pointtype + ", trafficcolor=" + trafficcolor
                + ", sidecctvids=" + sidecctvids + ", eventids=" + eventids
                + ", name=" + name + ", coor_y=" + coor_y + "]";
    }

}
