/*
 * Carries an insertion-ordered string-to-string map that describes where TTS audio data comes
 * from, so it can be passed between processes as a Parcelable. writeToParcel flattens the map with
 * writeMap, and CREATOR rebuilds the object through the Parcel constructor into a new
 * LinkedHashMap.
 */
package com.huawei.kit.tts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于tts启动/停止音频时传递数据来源信息
 */
public class OriginInfo implements Parcelable {

    private LinkedHashMap<String, String> infoMap;

    public OriginInfo(LinkedHashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }

    protected OriginInfo(Parcel in) {
        // The map is created here and then filled from the parcel, so entries are added back in
        // the order they were written.
        infoMap = new LinkedHashMap<>();
        in.readMap(infoMap, Map.class.getClassLoader());
    }

    /**
     * 获取数据来源的信息
     *
     * @return 数据来源信息
     */
    public LinkedHashMap<String, String> getInfoMap() {
        return infoMap;
    }

    /**
     * 用于进程间通信
     */
    public static final Creator<OriginInfo> CREATOR = new Creator<OriginInfo>() {
        @Override
        public OriginInfo createFromParcel(Parcel in) {
            return new OriginInfo(in);
        }

        @Override
        public OriginInfo[] newArray(int size) {
            return new OriginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Entries are written in the map's iteration order, which for a LinkedHashMap is insertion
        // order.
        dest.writeMap(infoMap);
    }
}
