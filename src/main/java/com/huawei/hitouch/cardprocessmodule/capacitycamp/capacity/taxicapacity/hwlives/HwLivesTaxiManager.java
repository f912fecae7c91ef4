/*
 * Builds the app-scheme link that opens the lives app's taxi service for a TaxiEntryInfo, using
 * one lazily created shared instance. Starting from KeyString.SCHEMA_URL, it adds the service id,
 * the source and destination coordinates, addresses and names, a fixed wgs map type, the business
 * type and a fixed source tag, each through ManagerUtil.appendParam.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.hwlives;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.hitouchcommon.common.util.ManagerUtil;

public class HwLivesTaxiManager {

    private static final String TAG = "HwLivesTaxiManager";
    private static final Object LOCK = new Object();
    /**
     * Declared volatile so callers that skip the lock see a fully constructed instance.
     */
    private static volatile HwLivesTaxiManager sInstance;

    private HwLivesTaxiManager() {
    }

    /**
     * The second null check inside the lock keeps two racing callers from creating two instances.
     */
    public static HwLivesTaxiManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new HwLivesTaxiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Splicing web versions.
     *
     * @param taxiEntryInfo Taxi data source.
     * @return Web page url.
     */
    public String assemblyTaxiEntryUrl(TaxiEntryInfo taxiEntryInfo) {
        // A null info gives an empty string instead of a link, and the case is logged at debug
        // level.
        if (taxiEntryInfo == null) {
            Logger.logDebug(TAG, "taxiEntryInfo is null");
            return "";
        }
        // Only the info itself is null-checked; both positions are read directly, so they must be
        // set, as isSupportTaxiEntry requires.
        Position souPosition = taxiEntryInfo.getSourcePosition();
        double souLat = souPosition.getLatitude();
        double souLng = souPosition.getLongitude();
        // A missing address is passed to appendParam as an empty string rather than skipped.
        String souAddr;
        if (souPosition.isHasAddress()) {
            souAddr = souPosition.getAddress();
        } else {
            souAddr = "";
        }
        String souName = souPosition.getName();

        Position disPosition = taxiEntryInfo.getDestinationPosition();

        String disAddr;
        if (disPosition.isHasAddress()) {
            disAddr = disPosition.getAddress();
        } else {
            disAddr = "";
        }
        String disName = disPosition.getName();

        /*
         * eg.
         * hwlives://externalapp/openwith?serviceId=112&
         * fromlat=22.12323626&fromlng=119.3234234&fromaddr=fromaddr&fromname=fromname&
         * tolat=38.123123142&tolng=118.231231&toaddr=toaddr&toname=toname&
         * maptype=wgs&biz=1&source=HiTouch
         */
        StringBuffer url = new StringBuffer();
        // The first parameter uses an empty join char so it follows the ? that already ends
        // SCHEMA_URL, and each later one is joined with &.
        url.append(KeyString.SCHEMA_URL).append(appendParam("", KeyString.SCHEMA_PRAMS_SERVER_ID, KeyString.SCHEMA_SERVER_ID_TAXI));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_FROM_LAT, Double.toString(souLat)));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_FROM_LNG, Double.toString(souLng)));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_FROM_ADDR, souAddr));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_FROM_NAME, souName));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_TO_LAT, Double.toString(disPosition.getLatitude())));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_TO_LNG, Double.toString(disPosition.getLongitude())));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_TO_ADDR, disAddr));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_TO_NAME, disName));
        // Map type is fixed to wgs whatever the positions hold, so transferMapType plays no part
        // here.
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_MAP_TYPE, KeyString.HWLIVES_MAP_TYPE_WGS));
        // The int business type in text, for example 2 for BIZ_PERSONAL_VEHICLE.
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_PRAMS_BIZ, Integer.toString(taxiEntryInfo.getBiz())));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.SCHEMA_SOURCE, "HiTouch"));

        return url.toString();
    }

    private String appendParam(String joinChar, String nameString, String valueString) {
        return ManagerUtil.appendParam(joinChar, nameString, valueString);
    }

    /**
     * Returns soso for any argument, for example 0 or 5.
     */
    private String transferMapType(int selfMapType) {
        return KeyString.SCHEMA_MAP_TYPE_SOSO;
    }
}
