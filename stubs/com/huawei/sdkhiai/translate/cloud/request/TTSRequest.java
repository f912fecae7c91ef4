// Stand-in for the translation SDK's text-to-speech request: holds the text and language.
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

public class TTSRequest {
    @SerializedName("text")
    private String mText;
    @SerializedName("language")
    private String mLanguage;

    public TTSRequest(String text, String language) {
        this.mText = text;
        this.mLanguage = language;
    }

    public String getText() {
        return mText;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
