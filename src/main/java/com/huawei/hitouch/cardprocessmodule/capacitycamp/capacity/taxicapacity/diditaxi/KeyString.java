/*
 * Holds the base URL, parameter names and fixed values for the web booking URL; the base URL is
 * fetched by key once, when the class is first loaded.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.diditaxi;

import com.huawei.hitouch.hitouchcommon.common.util.HitouchUrlFetchUtil;

/**
 * Key value class.
 */
public class KeyString {
    /**
     * The web version.
     */
    public static final String DIDI_TAXI_WEB_URL = HitouchUrlFetchUtil.fetchServerRelatedUrl("DIDI_WEB_URL");

    /**
     * The web version Map type.
     */
    public static final String WEB_MAP_TYPE_SOSO = "soso";

    /**
     * Web version parameters.
     */
    public static final String WEB_PRAMS_MAP_TYPE = "maptype";
    /**
     * The manager fills these with Double.toString, so a latitude of 22.5 is sent as 22.5.
     */
    public static final String WEB_PRAMS_FROM_LAT = "fromlat";
    public static final String WEB_PRAMS_FROM_LNG = "fromlng";
    public static final String WEB_PRAMS_TO_ADDR = "toaddr";
    public static final String WEB_PRAMS_TO_LAT = "tolat";
    public static final String WEB_PRAMS_TO_LNG = "tolng";
    /**
     * Sent as the int business type in text, such as 1 for BIZ_TAXI or 2 for BIZ_PERSONAL_VEHICLE.
     */
    public static final String WEB_PRAMS_BIZ = "biz";
    public static final String WEB_PAPAMS_TO_NAME = "toname";
    public static final String WEB_CHANNEL = "channel";
    /**
     * Goes before every parameter except the first, which the manager passes with an empty join
     * char.
     */
    public static final String SCHEMA_PRAMS_JOIN_CHAR = "&";
    /**
     * Fixed value of the channel parameter in every web URL.
     */
    public static final String CHANNEL_ID = "70499";
}
