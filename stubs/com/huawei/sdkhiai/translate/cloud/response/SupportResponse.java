// Stand-in for the translation SDK's supported-languages response: an error code and what is set.
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SupportResponse {
    @SerializedName("errorCode")
    private int mErrorCode = 200;
    @SerializedName("engineType")
    private int mEngineType;
    @SerializedName("languages")
    private List<String> mLanguages = new ArrayList<>();

    public static SupportResponse createError(int errorCode) {
        SupportResponse response = new SupportResponse();
        response.mErrorCode = errorCode;
        return response;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getEngineType() {
        return mEngineType;
    }

    public void setEngineType(int engineType) {
        this.mEngineType = engineType;
    }

    public List<String> getLanguages() {
        return mLanguages;
    }

    public void setLanguages(List<String> languages) {
        this.mLanguages = languages;
    }
}
