package com.belrero.hubeigst.model;

import android.icu.text.Transliterator;

/**
 * One entry of the service phone book. pinyin is made from the name (upper case, e.g. "GAO SU JIU
 * YUAN") and orders the list, so its first letter matches the A-Z index bar.
 */
public class ServicePhoneMDL implements Comparable<ServicePhoneMDL> {
    private static final Transliterator PINYIN = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

    private String name;
    private String phonenumber;
    private String pinyin;

    public ServicePhoneMDL(String name, String phonenumber) {
        this.name = name;
        this.phonenumber = phonenumber;
        this.pinyin = PINYIN.transliterate(name);
    }

    public String getName() {
        return name;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(ServicePhoneMDL another) {
        return pinyin.compareTo(another.pinyin);
    }
}
