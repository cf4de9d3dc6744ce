/*
 * A read-only holder: every field is text, amounts and time included, and only getters are
 * declared, so nothing here changes a record once it is filled.
 */
package com.belrero.hubeigst.model;

/**
 * One ETC card spending record of a month.
 */
public class BillsMDL {
    /**
     * money and remainprice are strings, so they must be parsed before any arithmetic.
     */
    private String money;
    private String remainprice;
    private String city;
    private String vehicle;
    private String vehicletype;
    private String cardtype;
    private String time;
    private String place;

    public String getMoney() {
        return money;
    }

    public String getRemainprice() {
        return remainprice;
    }

    public String getCity() {
        return city;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }
}
