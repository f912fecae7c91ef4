/*
 * Builds the Gaode map app's deep-link URLs for a keyword POI search and for a route plan between
 * two positions. GaodeMapInstrument hands these strings to its base class, which parses them into
 * a Uri. One lazily created instance is shared. Each URL starts from a KeyString base URL ending
 * in '?' and gets key/value pairs added through ManagerUtil.appendParam. The methods keep no state
 * between calls, so they can run in any order.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.gaode;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.mapcapacity.MapEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.hitouchcommon.common.util.ManagerUtil;

public class GaodeMapManager {
    private static final String TAG = "GaodeMapManager";
    /**
     * Volatile, so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed object.
     */
    private static volatile GaodeMapManager sInstance;
    private static final Object LOCK = new Object();

    /**
     * Thin delegate to ManagerUtil.appendParam; callers pass the separator first, then the
     * parameter name, then its value.
     */
    private String appendParam(String key, String origin, String param) {
        return ManagerUtil.appendParam(key, origin, param);
    }

    /**
     * Double-checked locking: the second null check inside LOCK stops two threads that both saw
     * null from creating two instances.
     */
    public static GaodeMapManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new GaodeMapManager();
                }
            }
        }

        return sInstance;
    }

    private GaodeMapManager() {
    }

    /**
     * Assembling search for POI entry address
     * @param pos Information to be searched
     * @return Assemble search for the entrance address of the POI
     */
    public String assemblySearchPoiEntryUrl(Position pos) {
        StringBuffer assemblyUrl = new StringBuffer();
        // The first pair gets an empty separator because the base URL already ends in '?', and
        // later pairs use '&'. The keyword is pos.getName(), which is not checked here;
        // BaseMapInstrument calls this only after confirming the position has a name.
        assemblyUrl.append(KeyString.SCHEMA_VIEW_POI_URL)
                .append(appendParam("", KeyString.SCHEMA_SOURCE, "HiTouch"))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_KEYWORD, pos.getName()))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_DEV_TYPE, KeyString.CHAR_3));
        return assemblyUrl.toString();
    }

    /**
     * Assembling search for Path POI entry address
     * @param mapEntryInfo Information to be searched
     * @return Assemble search to enter the address of the routing POI
     */
    public String assemblySearchRouteEntryUrl(MapEntryInfo mapEntryInfo) {
        // Only the MapEntryInfo is null-checked; its source and destination positions are
        // dereferenced below and must be set. An empty result makes BaseMapInstrument produce a
        // null Uri.
        if (mapEntryInfo == null) {
            return "";
        }
        // Source information
        Position sourcePos = mapEntryInfo.getSourcePosition();
        // A source without an address falls back to the default source name, while a destination
        // without one gets an empty name.
        String sourcePosName = sourcePos.isHasAddress() ? sourcePos.getAddress() : KeyString.SCHEMA_DEFAULT_SRC_NAME;
        // Double.toString renders 39.9 as "39.9" but very small magnitudes in scientific form, for
        // example 0.0001 as "1.0E-4".
        String sourcePosLat = Double.toString(sourcePos.getLatitude());
        String sourcePosLng = Double.toString(sourcePos.getLongitude());
        // Destination information
        Position desPos = mapEntryInfo.getDestinationPosition();
        String desPosName = desPos.isHasAddress() ? desPos.getAddress() : "";
        String desPosLat =  Double.toString(desPos.getLatitude());
        String desPosLng = Double.toString(desPos.getLongitude());

        StringBuffer assemblyUrl = new StringBuffer();
        assemblyUrl.append(KeyString.SCHEMA_URL)
                .append(appendParam("", KeyString.SCHEMA_SOURCE, "HiTouch"))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_SRC_LAT, sourcePosLat))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_SRC_LNG, sourcePosLng))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_SRC_NAME, sourcePosName))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_DES_LAT, desPosLat))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_DES_LNG, desPosLng))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_DES_NAME, desPosName))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_DEV_TYPE, KeyString.CHAR_3))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_M_TYPE, KeyString.SCHEMA_DEFAULT_M_TYPE))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_ROUTE_TYPE, transferRouteType(mapEntryInfo.getRouteType())))
                .append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_SHOW_TYPE, KeyString.SCHEMA_DEFAULT_SHOW_TYPE));
        return assemblyUrl.toString();
    }

    /**
     * Maps the caller's route type to Gaode's t value: 2 gives "1" (bus), 3 gives "4" (walk), and
     * any other value, including 0 or 1, gives "2" (drive).
     */
    private String transferRouteType(int routeType) {
        String routeString;
        switch (routeType) {
            case 2: // bus route
                routeString = KeyString.SCHEMA_ROUTE_TYPE_BUS;
                break;
            case 3: // walking route
                routeString = KeyString.SCHEMA_ROUTE_TYPE_WALK;
                break;
            default:
                routeString = KeyString.SCHEMA_ROUTE_TYPE_DRIVE;
                break;
        }
        return routeString;
    }
}
