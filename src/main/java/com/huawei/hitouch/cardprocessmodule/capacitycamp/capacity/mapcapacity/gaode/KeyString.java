/*
 * Constants for Gaode deep links: base URLs for the route, POI and viewGeo pages, query parameter
 * names, default values, route type codes and the app's package name.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.gaode;

/**
 * Keys and values used to build Gaode map schema URLs
 */
public class KeyString {
    public static final String SCHEMA = "androidamap";
    public static final String SCHEMA_PAGE = "route";
    public static final String SCHEMA_VIEW_POI_PAGE = "poi";
    public static final String SCHEMA_VIEW_GEO_PAGE = "viewGeo";
    public static final String SCHEMA_URL = SCHEMA + "://" + SCHEMA_PAGE + "?";
    public static final String SCHEMA_VIEW_POI_URL = SCHEMA + "://" + SCHEMA_VIEW_POI_PAGE + "?";
    public static final String SCHEMA_VIEW_GEO_URL = SCHEMA + "://" + SCHEMA_VIEW_GEO_PAGE + "?";
    public static final String CHAR_1 = "://";
    public static final String CHAR_2 = "?";
    /**
     * GaodeMapManager sends this as the dev parameter value in both URLs it builds.
     */
    public static final String CHAR_3 = "0";
    public static final String SCHEMA_PRAMS_JOIN_CHAR = "&";
    public static final String SCHEMA_PRAMS_SRC_LAT = "slat";
    public static final String SCHEMA_PRAMS_SRC_LNG = "slon";
    public static final String SCHEMA_PRAMS_SRC_NAME = "sname";
    public static final String SCHEMA_PRAMS_DES_LAT = "dlat";
    public static final String SCHEMA_PRAMS_DES_LNG = "dlon";
    public static final String SCHEMA_PRAMS_DES_NAME = "dname";
    public static final String SCHEMA_PRAMS_M_TYPE = "m";
    public static final String SCHEMA_PRAMS_ROUTE_TYPE = "t";
    public static final String SCHEMA_PRAMS_SHOW_TYPE = "showType";
    /**
     * Values of the t parameter; GaodeMapManager.transferRouteType picks one of these three from
     * the caller's route type.
     */
    public static final String SCHEMA_ROUTE_TYPE_BUS = "1";
    public static final String SCHEMA_ROUTE_TYPE_DRIVE = "2";
    public static final String SCHEMA_ROUTE_TYPE_WALK = "4";
    public static final String SCHEMA_PRAMS_ADDR = "addr";
    public static final String SCHEMA_PRAMS_DEV_TYPE = "dev";
    public static final String SCHEMA_PRAMS_KEYWORD = "keywords";
    public static final String SCHEMA_SOURCE = "sourceApplication";
    /**
     * Sent as sname when the source position has no address.
     */
    public static final String SCHEMA_DEFAULT_SRC_NAME = "我的位置";
    public static final String SCHEMA_DEFAULT_DEV_TYPE = "0";
    public static final String SCHEMA_DEFAULT_M_TYPE = "0";
    public static final String SCHEMA_DEFAULT_SHOW_TYPE = "0";
    /**
     * GaodeMapInstrument returns this so the view intent is limited to the Gaode app.
     */
    public static final String GAODE_PACKAGE_NAME = "com.autonavi.minimap";
}
