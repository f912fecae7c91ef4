// Stand-in for the HiAI translation SDK's source-text bean: holds the text it is given.
package com.huawei.hiai.translation;

import com.google.gson.annotations.SerializedName;

public class IOriTextBean {
    @SerializedName("oriText")
    private String mOriText;

    public IOriTextBean(String oriText) {
        this.mOriText = oriText;
    }

    public String getOriText() {
        return mOriText;
    }
}
