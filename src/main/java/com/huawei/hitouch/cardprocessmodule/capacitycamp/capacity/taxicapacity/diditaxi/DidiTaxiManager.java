/*
 * Builds the web booking URL for a taxi trip from a TaxiEntryInfo, using one lazily created shared
 * instance. After the base URL from KeyString it adds the map type, the source coordinates, the
 * destination address and coordinates, the business type, the channel and the destination name,
 * each through ManagerUtil.appendParam.
 */
package com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.diditaxi;

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.taxicapacity.TaxiEntryInfo;
import com.huawei.hitouch.cardprocessmodule.constants.Position;
import com.huawei.hitouch.hitouchcommon.common.util.ManagerUtil;

public class DidiTaxiManager {

    private static final String TAG = "DidiTaxiManager";
    private static final Object LOCK = new Object();
    /**
     * Declared volatile so a caller that skips the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile DidiTaxiManager sInstance;

    private DidiTaxiManager() {
    }

    /**
     * The outer null check avoids locking after the first creation, and the inner check keeps two
     * callers that both saw null from building two instances.
     */
    public static DidiTaxiManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DidiTaxiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Splicing web versions.
     *
     * @param taxiEntryInfo Taxi data source.
     * @return 滴滴网页版Url
     */
    public String assemblyTaxiEntryUrl(TaxiEntryInfo taxiEntryInfo) {
        // Neither the info nor its positions are null-checked, so the caller must pass an info
        // with both source and destination set, as isSupportTaxiEntry checks.
        Position souPosition = taxiEntryInfo.getSourcePosition();
        Position disPosition = taxiEntryInfo.getDestinationPosition();

        int souMapType = souPosition.getMapType();
        double souLat = souPosition.getLatitude();
        double souLng = souPosition.getLongitude();

        // A destination without an address is passed as an empty toaddr value rather than skipped.
        String disAddr;
        if (disPosition.isHasAddress()) {
            disAddr = disPosition.getAddress();
        } else {
            disAddr = "";
        }
        double disLat = disPosition.getLatitude();

        // Only the source map type is read, and transferMapType turns every value into soso.
        String transferType = transferMapType(souMapType);
        StringBuffer url = new StringBuffer();
        // The first parameter gets an empty join char so it follows the base URL directly, and
        // each later one is joined with &.
        url.append(KeyString.DIDI_TAXI_WEB_URL).append(appendParam("", KeyString.WEB_PRAMS_MAP_TYPE, transferType));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PRAMS_FROM_LAT, Double.toString(souLat)));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PRAMS_FROM_LNG, Double.toString(souLng)));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PRAMS_TO_ADDR, disAddr));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PRAMS_TO_LAT, Double.toString(disLat)));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PRAMS_TO_LNG, Double.toString(disPosition.getLongitude())));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PRAMS_BIZ, Integer.toString(taxiEntryInfo.getBiz())));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_CHANNEL, KeyString.CHANNEL_ID));
        url.append(appendParam(KeyString.SCHEMA_PRAMS_JOIN_CHAR, KeyString.WEB_PAPAMS_TO_NAME, disPosition.getName()));
        return url.toString();
    }

    private String appendParam(String joinChar, String nameString, String valueString) {
        return ManagerUtil.appendParam(joinChar, nameString, valueString);
    }

    /**
     * Ignores its argument, so a map type of 0 or of 3 both give soso.
     */
    private String transferMapType(int selfMapType) {
        return KeyString.WEB_MAP_TYPE_SOSO;
    }
}
