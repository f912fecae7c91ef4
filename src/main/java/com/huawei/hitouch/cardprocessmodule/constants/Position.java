/*
 * Holds a place's coordinates, name, address, city and map type, built by a constructor, by
 * setters or from JSON through parseGsonValue. The string setters parse numbers and keep the old
 * value when parsing fails. The isHas checks tell callers which parts are actually filled in.
 */
package com.huawei.hitouch.cardprocessmodule.constants;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.base.log.Logger;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;

public class Position {
    public static final int MAP_TYPE_GCJ02 = 1;
    private static final String TAG = "Position";
    private String mAddress = "";
    private String mCityCode = "";
    private String mCityName = "";
    private double mLatitude = 0.0d;
    private double mLongitude = 0.0d;
    /**
     * Defaults to 1, the same value as MAP_TYPE_GCJ02.
     */
    private int mMapType = 1;
    private String mName = "";

    public Position() {
    }

    public Position(double longitude, double latitude, String address, String cityName) {
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mAddress = address;
        this.mCityName = cityName;
    }

    /**
     * Gson maps JSON keys onto the declared field names, so input must use keys such as mLatitude
     * and mCityName, and keys absent from the JSON keep the field defaults above. Empty input or
     * malformed JSON gives null instead of throwing.
     */
    public static Position parseGsonValue(String gsonValue) {
        if (StringUtil.isEmptyString(gsonValue)) {
            Logger.logError(TAG, "parseGsonValue jsonValue is empty ");
            return null;
        }
        try {
            return new Gson().fromJson(gsonValue, Position.class);
        } catch (JsonParseException e) {
            Logger.logException(TAG, e, "parseGsonValue JsonParseException");
            return null;
        }
    }

    public String getCityName() {
        return this.mCityName;
    }

    public void setCityName(String mCityName2) {
        this.mCityName = mCityName2;
    }

    public String getCityCode() {
        return this.mCityCode;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String mName2) {
        this.mName = mName2;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public void setAddress(String mAddress2) {
        this.mAddress = mAddress2;
    }

    public double getLongitude() {
        return this.mLongitude;
    }

    /**
     * Empty input resets the longitude to 0. Text that is not a number, such as "abc", is logged
     * and leaves the previous longitude unchanged.
     */
    public void setLongitude(String longitude) {
        if (StringUtil.isEmptyString(longitude)) {
            this.mLongitude = 0.0d;
            return;
        }
        try {
            this.mLongitude = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            Logger.logException(TAG, e, e.getMessage());
        }
    }

    public double getLatitude() {
        return this.mLatitude;
    }

    /**
     * Same rules as setLongitude, applied to the latitude.
     */
    public void setLatitude(String latitude) {
        if (StringUtil.isEmptyString(latitude)) {
            this.mLatitude = 0.0d;
            return;
        }
        try {
            this.mLatitude = Double.parseDouble(latitude);
        } catch (NumberFormatException e) {
            Logger.logException(TAG, e, e.getMessage());
        }
    }

    public int getMapType() {
        return this.mMapType;
    }

    public void setMapType(String type) {
        if (StringUtil.isEmptyString(type)) {
            this.mMapType = 1;
        }
        try {
            this.mMapType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            Logger.logException(TAG, e, e.getMessage());
        }
    }

    /**
     * A point counts as missing only when both values lie within 0.1 of zero. Latitude 0.05 with
     * longitude -0.08 gives false, while latitude 0.05 with longitude 116.4 gives true, so a
     * default-constructed Position reports no coordinates.
     */
    public boolean isHasLatLng() {
        if (Math.abs(this.mLatitude - 0.0d) < 0.1d && Math.abs(this.mLongitude - 0.0d) < 0.1d) {
            return false;
        }
        return true;
    }

    public boolean isHasName() {
        return !StringUtil.isEmptyString(this.mName);
    }

    public boolean isHasAddress() {
        return !StringUtil.isEmptyString(this.mAddress);
    }

    public boolean isHasCityName() {
        return !StringUtil.isEmptyString(this.mCityName);
    }
}
