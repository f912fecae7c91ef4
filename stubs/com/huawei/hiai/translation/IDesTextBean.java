// Stand-in for the HiAI translation SDK's translated-text bean: holds what is set.
package com.huawei.hiai.translation;

import com.google.gson.annotations.SerializedName;

public class IDesTextBean {
    @SerializedName("desText")
    private String mDesText;

    public String getDesText() {
        return mDesText;
    }

    public void setDesText(String desText) {
        this.mDesText = desText;
    }
}
