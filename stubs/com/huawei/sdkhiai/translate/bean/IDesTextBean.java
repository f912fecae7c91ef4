// Stand-in for the translation SDK's translated-text bean: holds what is set.
package com.huawei.sdkhiai.translate.bean;

import com.google.gson.annotations.SerializedName;

public class IDesTextBean {
    @SerializedName("desText")
    private String mDesText;
    @SerializedName("oriLanguage")
    private String mOriLanguage;
    @SerializedName("desLanguage")
    private String mDesLanguage;

    public String getDesText() {
        return mDesText;
    }

    public void setDesText(String desText) {
        this.mDesText = desText;
    }

    public void setOriLanguage(String oriLanguage) {
        this.mOriLanguage = oriLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }
}
