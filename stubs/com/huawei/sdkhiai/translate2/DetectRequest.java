// Stand-in for the translation SDK's language-detect request: holds the text.
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DetectRequest {
    @SerializedName("text")
    private String mText;

    public DetectRequest(String text) {
        this.mText = text;
    }

    public String getText() {
        return mText;
    }
}
