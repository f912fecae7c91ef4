// Stand-in for the translation SDK's speech-translation response: an error code and what is set.
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;

import java.util.ArrayList;
import java.util.List;

public class SpeechTranslationResponse {
    @SerializedName("errorCode")
    private int mErrorCode = 200;
    @SerializedName("request")
    private SpeechTranslationRequest mRequest;
    @SerializedName("desTexts")
    private List<IDesTextBean> mDesTexts = new ArrayList<>();
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("finalType")
    private String mFinalType;
    @SerializedName("duration")
    private long mDuration;
    @SerializedName("audiotimesize")
    private long mAudiotimesize;

    public static SpeechTranslationResponse createError(int errorCode) {
        SpeechTranslationResponse response = new SpeechTranslationResponse();
        response.mErrorCode = errorCode;
        return response;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public SpeechTranslationRequest getRequest() {
        return mRequest;
    }

    public void setRequest(SpeechTranslationRequest request) {
        this.mRequest = request;
    }

    public List<IDesTextBean> getDesTexts() {
        return mDesTexts;
    }

    public void setDesTexts(List<IDesTextBean> desTexts) {
        this.mDesTexts = desTexts;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public String getFinalType() {
        return mFinalType;
    }

    public void setFinalType(String finalType) {
        this.mFinalType = finalType;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getAudiotimesize() {
        return mAudiotimesize;
    }

    public void setAudiotimesize(long audiotimesize) {
        this.mAudiotimesize = audiotimesize;
    }
}
