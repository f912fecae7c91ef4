// Stand-in for the translation SDK's older text request: languages and source texts.
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

import com.huawei.sdkhiai.translate.bean.OriTextBean;

import java.util.ArrayList;
import java.util.List;

public class TranslationRequest {
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("oriTexts")
    private List<OriTextBean> mOriTexts = new ArrayList<>();

    public TranslationRequest(String oriLanguage, String desLanguage) {
        this.mOriLanguage = oriLanguage;
        this.mDesLanguage = desLanguage;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public List<OriTextBean> getOriTexts() {
        return mOriTexts;
    }
}
