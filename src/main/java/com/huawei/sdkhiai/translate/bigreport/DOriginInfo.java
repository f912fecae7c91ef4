/*
 * A Parcelable holder for the ordered string map of a maintenance report.
 * HiAnalyticsCoreInstrument.onMaintenanceReport takes the map out and sends it as a maintenance
 * event. writeToParcel writes the map and the Parcel constructor reads it back into a new
 * LinkedHashMap.
 */
package com.huawei.sdkhiai.translate.bigreport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 运维上报的原始信息
 */
public class DOriginInfo implements Parcelable {
    private LinkedHashMap<String, String> mOriginInfo;

    /**
     * Keeps the caller's map by reference, so later changes to that map show up in reports.
     */
    public DOriginInfo(LinkedHashMap<String,String> originInfo) {
        this.mOriginInfo = originInfo;
    }

    /**
     * readMap fills the LinkedHashMap directly, so the written order is kept.
     */
    protected DOriginInfo(Parcel in) {
        mOriginInfo = new LinkedHashMap<>();
        // The class loader only matters for non-framework value types; keys and values here are
        // Strings.
        in.readMap(mOriginInfo, Map.class.getClassLoader());
    }

    public static final Creator<DOriginInfo> CREATOR = new Creator<DOriginInfo>() {
        @Override
        public DOriginInfo createFromParcel(Parcel in) {
            return new DOriginInfo(in);
        }

        @Override
        public DOriginInfo[] newArray(int size) {
            return new DOriginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mOriginInfo);
    }

    public LinkedHashMap<String, String> getDOriginInfo() {
        // Returns the held map itself, not a copy.
        return mOriginInfo;
    }

    public void setDOriginInfo(LinkedHashMap<String, String> originInfo) {
        this.mOriginInfo = originInfo;
    }
}
