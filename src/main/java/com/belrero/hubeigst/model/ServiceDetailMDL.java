/*
 * Details of one service area in public strings: name, address, four fuel entries each with its
 * own status, coordinates, mileage, picture, phone and content. The has* facility flags and the
 * parking figures are text, not booleans or numbers, so nothing here checks their values.
 */
package com.belrero.hubeigst.model;

public class ServiceDetailMDL {
    public String name;
    public String address;
    public String oil1;
    public String oil1status;
    public String oil2;
    public String oil2status;
    public String oil3;
    public String oil3status;
    public String oil4;
    public String oil4status;
    public String content;
    public String latitude;
    public String longitude;
    public String miles;
    public String pic;
    public String phone;
    public String hasgasstation;
    public String hasfood;
    public String hasshop;
    public String hastoilet;
    public String hasparking;
    public String hasrepair;
    public String hasspecial;
    public String parkingstatus;
    public String parkingnownum;
    public String parkingnum;
    public String servicestatus;
}
