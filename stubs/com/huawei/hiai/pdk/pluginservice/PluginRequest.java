// Stand-in for the HiAI plugin kit install request: a plugin id and the wanted version.
package com.huawei.hiai.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

public class PluginRequest implements Parcelable {
    public static final Creator<PluginRequest> CREATOR = new Creator<PluginRequest>() {
        @Override
        public PluginRequest createFromParcel(Parcel in) {
            return new PluginRequest(in.readInt(), in.readLong());
        }

        @Override
        public PluginRequest[] newArray(int size) {
            return new PluginRequest[size];
        }
    };

    private final int pluginId;
    private final long version;

    public PluginRequest(int pluginId, long version) {
        this.pluginId = pluginId;
        this.version = version;
    }

    public int getPluginId() {
        return pluginId;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pluginId);
        dest.writeLong(version);
    }
}
