package com.belrero.locmap.model;

/**
 * 定位参数。Only passed on (BaseActivity.openLocation); nobody sets one, so null and this mean the
 * defaults.
 */
public class LocOptionMDL {
}
