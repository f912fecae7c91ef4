/*
 * Translation result holding only the OCR result; getSourceString returns its text, or null when
 * none was given.
 */
package com.huawei.scanner.model.mode.translate;

/**
 * Empty Ocr Result
 */
public class EmptyOcrResult implements TranslateResult {

    private OcrResult mOcrResult;

    public EmptyOcrResult(OcrResult ocrResult) {
        mOcrResult = ocrResult;
    }

    @Override
    public String getSourceString() {
        return mOcrResult != null ? mOcrResult.getText() : null;
    }
}
