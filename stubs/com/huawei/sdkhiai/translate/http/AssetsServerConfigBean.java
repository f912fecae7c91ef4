// Stand-in for the translation SDK's server entry read from an assets JSON file.
package com.huawei.sdkhiai.translate.http;

import com.google.gson.annotations.SerializedName;

public class AssetsServerConfigBean {
    @SerializedName("baseUrl")
    private String mBaseUrl;
    @SerializedName("hostName")
    private String mHostName;

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getHostName() {
        return mHostName;
    }
}
