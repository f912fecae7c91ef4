// Stand-in for the HiAI translation SDK's language-detect request: holds the text.
package com.huawei.hiai.translation;

public class IDetectRequest {
    private String mText;

    public IDetectRequest(String text) {
        this.mText = text;
    }

    public String getText() {
        return mText;
    }
}
