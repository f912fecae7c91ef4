// Stand-in for the HiAI translation SDK's text-to-speech request: holds the text and language.
package com.huawei.hiai.translation;

public class ITTSRequest {
    private String mText;
    private String mLanguage;

    public ITTSRequest(String text, String language) {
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
