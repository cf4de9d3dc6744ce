/*
 * Camera entry whose ID, name, picture file, picture time and favorite flag are public strings.
 * toString prints all five in quotes, and a null field prints as null.
 */
package com.belrero.hubeigst.model;

public class MotorwayCCTVMDL {
    public String cctvid;//视频id
    public String name;//视频名称
    public String picturefile;//图片文件地址
    public String picturetime;
    public String isfavorite;

    @Override
    public String toString() {
        return "MotorwayCCTVMDL{" +
                "cctvid='" + cctvid + '\'' +
                ", name='" + name + '\'' +
                ", picturefile='" + picturefile + '\'' +
                ", picturetime='" + picturetime + '\'' +
                ", isfavorite='" + isfavorite + '\'' +
                '}';
    }
}
