// Stand-in for the translation SDK's language-detect response: an error code and what is set.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DetectResponse {
    @SerializedName("errorCode")
    private int mErrorCode = 200;
    @SerializedName("language")
    private String mLanguage;
    @SerializedName("duration")
    private long mDuration;

    public static DetectResponse createError(int errorCode) {
        DetectResponse response = new DetectResponse();
        response.mErrorCode = errorCode;
        return response;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }
}
