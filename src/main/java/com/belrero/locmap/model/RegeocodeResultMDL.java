package com.belrero.locmap.model;

/**
 * 逆地理编码结果。Only the type is used (OnGeocodeSearchListener); the names come as a String[].
 */
public class RegeocodeResultMDL {
}
