/*
 * String constants for building the map app's URL scheme. These cover the scheme and page names,
 * the full URL prefixes, the query parameter keys and the values used for travel mode and
 * coordinate type.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.baidu;

/**
 * KeyString is key list.
 *
 */

public class KeyString {
    // for Baidu instrument
    public static final String BAIDU_PACKAGE_NAME = "com.baidu.BaiduMap";

    public static final String SCHEMA = "baidumap";

    public static final String SCHEMA_ADDRESS = "map";

    public static final String SCHEMA_PAGE = "direction";

    /**
     * Equals SCHEMA, then "://", then SCHEMA_ADDRESS, then "/", then SCHEMA_PAGE, then "?".
     * Because it ends in "?", the first appended parameter needs no join character.
     */
    public static final String SCHEMA_URL = "baidumap://map/direction?";

    /**
     * Built the same way from SCHEMA, SCHEMA_ADDRESS and SCHEMA_VIEW_GEO_PAGE.
     */
    public static final String SCHEMA_VIEW_GEO_URL = "baidumap://map/geocoder?";

    public static final String SCHEMA_VIEW_GEO_PAGE = "geocoder";

    /**
     * BaiduMapManager writes the same text inline as the route origin when the source position has
     * no address.
     */
    public static final String SCHEMA_DEFAULT_SRC_NAME = "我的位置";

    public static final String SCHEMA_PRAMS_JOIN_CHAR = "&";

    public static final String SCHEMA_PRAMS_MAP_TYPE = "coord_type";

    public static final String SCHEMA_PRAMS_ORIGIN = "origin";

    public static final String SCHEMA_PRAMS_DESTINATION = "destination";

    public static final String SCHEMA_PRAMS_ORIGIN_REGION = "origin_region";

    public static final String SCHEMA_PRAMS_DESTINATION_REGION = "destination_region";

    public static final String SCHEMA_PRAMS_MODE_TYPE = "mode";

    public static final String SCHEMA_PRAMS_ADDRESS = "address";

    public static final String SCHEMA_ROUTE_TYPE_DRIVE = "driving"; // 驾车导航

    public static final String SCHEMA_ROUTE_TYPE_WALK = "walking"; // 步行导航

    public static final String SCHEMA_ROUTE_TYPE_BUS = "transit"; // 公交导航

    public static final String SCHEMA_SOURCE = "src";

    /**
     * Sent as coord_type on every route URL, whatever map type the source position reports.
     */
    public static final String SCHEMA_DEFAULT_MAP_TYPE = "gcj02";
}
