// Stand-in for the translation SDK's source-text bean: holds what is set.
package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

public class OriTextBean {
    @SerializedName("oriText")
    private String mOriText;
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;

    public OriTextBean(String oriText) {
        this.mOriText = oriText;
    }

    public String getOriText() {
        return mOriText;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }
}
