// Stand-in for the translation SDK's older text response: an error code and what is set.
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;

public class TranslationResponse {
    @SerializedName("errorCode")
    private int mErrorCode;
    @SerializedName("request")
    private TranslationRequest mRequest;
    @SerializedName("duration")
    private long mDuration;
    @SerializedName("isHivoice")
    private boolean mIsHivoice;

    public TranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public static TranslationResponse createError(int errorCode) {
        return new TranslationResponse(errorCode);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public TranslationRequest getRequest() {
        return mRequest;
    }

    public void setRequest(TranslationRequest request) {
        this.mRequest = request;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setIsHivioce(boolean isHivoice) {
        this.mIsHivoice = isHivoice;
    }
}
