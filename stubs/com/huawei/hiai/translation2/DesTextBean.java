// Stand-in for the HiAI translation SDK's translated-text bean (JSON field desText).
package com.huawei.hiai.translation2;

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

    public void setDesText(String desText) {
        this.mDesText = desText;
    }
}
