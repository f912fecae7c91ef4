/*
 * Holds one OCR outcome: the recognized text and the rect where it is drawn; only the text is
 * exposed.
 */
package com.huawei.scanner.model.mode.translate;

import android.graphics.Rect;

public class OcrResult {
    // 需要在界面画的位置及大小
    private Rect mPos;
    private String mText;

    public OcrResult(String text, Rect pos) {
        mPos = pos;
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
