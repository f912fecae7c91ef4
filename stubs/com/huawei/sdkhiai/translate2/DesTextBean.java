// Stand-in for the translation SDK's translated-text bean (JSON field desText).
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DesTextBean {
    @SerializedName("desText")
    private String mDesText;

    public DesTextBean(String desText) {
        this.mDesText = desText;
    }

    public String getDesText() {
        return mDesText;
    }
}
