package com.belrero.hubeigst.model;

/**
 * One ETC card write-card or transfer record of a month.
 */
public class BillsOtherMDL {
    private String money;
    private String remainprice;
    private String time;
    private String place;

    public String getMoney() {
        return money;
    }

    public String getRemainprice() {
        return remainprice;
    }

    public String getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }
}
