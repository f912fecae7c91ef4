/*
 * Holds the scheme parts, parameter names and fixed values that HwLivesTaxiManager joins into the
 * taxi link.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.hwlives;

/**
 * string info.
 */
public class KeyString {
    /**
     * The Schema.
     */
    public static final String SCHEMA = "hwlives";
    /**
     * Already ends in ?, so the manager adds the first parameter with an empty join char.
     */
    public static final String SCHEMA_URL = "hwlives://externalapp/openwith?";
    /**
     * Host and page parts of SCHEMA_URL; the manager uses the combined SCHEMA_URL instead.
     */
    public static final String SCHEMA_ADDRESS = "externalapp";
    public static final String SCHEMA_PAGE = "openwith";

    /**
     * The Schema Map type.
     */
    public static final String SCHEMA_MAP_TYPE_SOSO = "soso";
    /**
     * The map type the manager always sends, while SCHEMA_MAP_TYPE_SOSO is only returned by its
     * transferMapType.
     */
    public static final String HWLIVES_MAP_TYPE_WGS = "wgs";

    /**
     * Schema parameters.
     */
    public static final String SCHEMA_PRAMS_SERVER_ID = "serviceId";
    public static final String SCHEMA_PRAMS_FROM_LAT = "fromlat";
    public static final String SCHEMA_PRAMS_FROM_LNG = "fromlng";
    public static final String SCHEMA_PRAMS_FROM_ADDR = "fromaddr";
    public static final String SCHEMA_PRAMS_FROM_NAME = "fromname";
    public static final String SCHEMA_PRAMS_TO_LAT = "tolat";
    public static final String SCHEMA_PRAMS_TO_LNG = "tolng";
    public static final String SCHEMA_PRAMS_TO_ADDR = "toaddr";
    public static final String SCHEMA_PRAMS_TO_NAME = "toname";
    public static final String SCHEMA_PRAMS_MAP_TYPE = "maptype";
    public static final String SCHEMA_PRAMS_BIZ = "biz";
    /**
     * Goes before every parameter after the first.
     */
    public static final String SCHEMA_PRAMS_JOIN_CHAR = "&";
    /**
     * The value the manager sends for serviceId.
     */
    public static final String SCHEMA_SERVER_ID_TAXI = "112";

    /**
     * 数据源
     */
    public static final String SCHEMA_SOURCE = "source";
}
