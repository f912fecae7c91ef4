/*
 * Builds the map app's URL-scheme strings for showing a place and for planning a route. Each URL
 * begins with a fixed scheme prefix from KeyString, followed by parameters added in order through
 * ManagerUtil.appendParam. The first parameter gets an empty join character because the prefix
 * already ends in "?", and later ones are joined with "&". The route URL takes its origin,
 * destination, regions and travel mode from a MapEntryInfo.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.baidu;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.hitouchcommon.common.util.ManagerUtil;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

/**
 * Implement position poi and route function.
 *
 */

public class BaiduMapManager {
    /**
     * this classname.
     */
    private static final String TAG = "BaiduMapManager";
    private static final String NAME_STRING = "name:";
    private static final Object LOCK = new Object();
    /**
     * Created lazily with double-checked locking, the same way as MapInstrumentFactory.
     */
    private static volatile BaiduMapManager sInstance = null;

    private BaiduMapManager() {
    }

    /**
     * Keeps the long ManagerUtil call out of the URL-building chains below.
     */
    private String appendParam(String joinChar, String key, String param) {
        return ManagerUtil.appendParam(joinChar, key, param);
    }

    /**
     * With an address, this gives for example "name:Park|latlng:39.9,116.4". Without one it gives
     * just the coordinates, "latlng:39.9,116.4". Double.toString can switch to exponent form for
     * tiny values, e.g. 0.0001 becomes "1.0E-4".
     */
    private StringBuilder formatDestination(Position position) {
        StringBuilder destination = new StringBuilder();
        if (position.isHasAddress()) {
            destination.append(NAME_STRING).append(position.getAddress());
            double latitude = position.getLatitude();
            double longitude = position.getLongitude();
            destination.append("|").append("latlng:").append(
                    Double.toString(latitude)).append(",")
                    .append(Double.toString(longitude));
        } else {
            destination.append("latlng:").append(Double.toString(position.getLatitude())).append(",")
                    .append(Double.toString(position.getLongitude()));
        }
        return destination;
    }

    /**
     * BaiduMapManager instance.
     * @return BaiduMapManager
     */
    public static BaiduMapManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new BaiduMapManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Assembly Baidu search poi entry url.
     *
     * @param position position
     * @return entryUrl
     */
    public String assemblySearchPoiEntryUrl(Position position) {
        StringBuilder entryUrl = new StringBuilder();
        // Starts as an empty string rather than null, so a null position still yields a URL with
        // an empty address parameter.
        String address = "";
        if (position != null) {
            address = position.getName();
        }
        entryUrl.append(KeyString.SCHEMA_VIEW_GEO_URL)
                .append(appendParam("", KeyString.SCHEMA_SOURCE, "HiTouch"))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                        KeyString.SCHEMA_PRAMS_ADDRESS, address));

        return entryUrl.toString();
    }

    /**
     * Assembly Baidu search route entry url.
     *
     * @param mapEntryInfo mapEntryInfo
     * @return entryUrl
     */
    public String assemblySearchRouteEntryUrl(MapEntryInfo mapEntryInfo) {
        // Returns an empty string instead of a URL when there is nothing to build from.
        if (mapEntryInfo == null) {
            Logger.logDebug(TAG, "mapEntryInfo is null");
            return "";
        }

        Position sourcePosition = mapEntryInfo.getSourcePosition();
        StringBuilder origin = new StringBuilder();
        // With an address, the origin has the same "name:...|latlng:lat,lng" form as
        // formatDestination. Without one, it is the same literal text as
        // KeyString.SCHEMA_DEFAULT_SRC_NAME and carries no coordinates.
        if (sourcePosition.isHasAddress()) {
            origin.append(NAME_STRING).append(sourcePosition.getAddress());
            double latitude = sourcePosition.getLatitude();
            double longitude = sourcePosition.getLongitude();
            origin.append("|").append("latlng:").append(
                    Double.toString(latitude)).append(",")
                    .append(Double.toString(longitude));
        } else {
            origin.append("我的位置");
        }

        Position destinationPosition = mapEntryInfo.getDestinationPosition();
        String originRegion = sourcePosition.getCityName();
        String destinationRegion = destinationPosition.getCityName();

        // Each empty region borrows the other one. Origin "A" with destination "" gives "A" for
        // both, and origin "" with destination "B" gives "B" for both. If both are empty, both
        // stay empty.
        if (StringUtil.isEmptyString(destinationRegion)) {
            destinationRegion = originRegion;
        }

        if (StringUtil.isEmptyString(originRegion)) {
            originRegion = destinationRegion;
        }

        StringBuilder destination = formatDestination(destinationPosition);
        int mapType = sourcePosition.getMapType();
        StringBuilder entryUrl = new StringBuilder();

        // Parameters are appended in the fixed order src, coord_type, origin, destination,
        // origin_region, destination_region, mode.
        entryUrl
                .append(KeyString.SCHEMA_URL)
                .append(
                        appendParam("", KeyString.SCHEMA_SOURCE,
                                "HiTouch"))
                .append(
                        appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                                KeyString.SCHEMA_PRAMS_MAP_TYPE,
                                transferMapType(mapType)))
                .append(
                        appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                                KeyString.SCHEMA_PRAMS_ORIGIN,
                                origin.toString()))
                .append(
                        appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                                KeyString.SCHEMA_PRAMS_DESTINATION,
                                destination.toString()))
                .append(
                        appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                                KeyString.SCHEMA_PRAMS_ORIGIN_REGION,
                                originRegion))
                .append(
                        appendParam(
                                KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                                KeyString.SCHEMA_PRAMS_DESTINATION_REGION,
                                destinationRegion))
                .append(
                        appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR,
                                KeyString.SCHEMA_PRAMS_MODE_TYPE,
                                transferRouteType(mapEntryInfo.getRouteType())));

        return entryUrl.toString();
    }

    private String transferMapType(int navi) {
        // always uses the default coordinate type
        return KeyString.SCHEMA_DEFAULT_MAP_TYPE;
    }

    /**
     * The route type comes from MapEntryInfo's codes. Any value outside 1 to 3, for example 0,
     * keeps the initial "driving" mode.
     */
    private String transferRouteType(int type) {
        // ROUTE_DRIVE:1 ROUTE_BUS:2 ROUTE_WALK:3
        String mode = KeyString.SCHEMA_ROUTE_TYPE_DRIVE;
        switch (type) {
            case MapEntryInfo.ROUTE_WALK:
                mode = KeyString.SCHEMA_ROUTE_TYPE_WALK;
                break;
            case MapEntryInfo.ROUTE_DRIVE:
                mode = KeyString.SCHEMA_ROUTE_TYPE_DRIVE;
                break;
            case MapEntryInfo.ROUTE_BUS:
                mode = KeyString.SCHEMA_ROUTE_TYPE_BUS;
                break;
            default:
                break;
        }

        return mode;
    }
}
