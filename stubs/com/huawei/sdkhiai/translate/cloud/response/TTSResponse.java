// Stand-in for the translation SDK's text-to-speech response: an error code and what is set.
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

public class TTSResponse {
    @SerializedName("errorCode")
    private int mErrorCode = 200;
    @SerializedName("uri")
    private String mUri;
    @SerializedName("input")
    private String mInput;
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("duration")
    private long mDuration;

    public static TTSResponse createError(int errorCode) {
        TTSResponse response = new TTSResponse();
        response.mErrorCode = errorCode;
        return response;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public void setInput(String input) {
        this.mInput = input;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }
}
