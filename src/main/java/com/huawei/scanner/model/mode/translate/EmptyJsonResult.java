/*
 * Translation result carrying only OCR source text; it needs a non-null OCR result, since
 * getSourceString reads it directly.
 */
package com.huawei.scanner.model.mode.translate;

/**
 * Empty Json Result
 */
public class EmptyJsonResult implements TranslateResult {

    private OcrResult mOcrResult;
    
    public EmptyJsonResult(OcrResult ocrResult) {
        mOcrResult = ocrResult;
    }

    @Override
    public String getSourceString() {
        return mOcrResult.getText();
    }

}
