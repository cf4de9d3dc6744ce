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

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRemainprice() {
        return remainprice;
    }

    public void setRemainprice(String remainprice) {
        this.remainprice = remainprice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
