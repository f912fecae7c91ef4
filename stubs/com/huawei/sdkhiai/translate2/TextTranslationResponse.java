// Stand-in for the translation SDK's text response: an error code, the request and the translated texts.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TextTranslationResponse {
    @SerializedName("errorCode")
    private int mErrorCode;
    @SerializedName("request")
    private TextTranslationRequest mRequest;
    @SerializedName("desTexts")
    private List<DesTextBean> mDesTexts = new ArrayList<>();
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("duration")
    private long mDuration;

    public TextTranslationResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public TextTranslationRequest getRequest() {
        return mRequest;
    }

    public void setRequest(TextTranslationRequest request) {
        this.mRequest = request;
    }

    public List<DesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }
}
