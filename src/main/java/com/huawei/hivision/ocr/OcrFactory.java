/*
 * Builds recognition engines from a stored Android context; each getOcrEngine call returns a new
 * instance for the single supported type, and other types are rejected.
 */
package com.huawei.hivision.ocr;

import android.content.Context;

public class OcrFactory {
    private Context context;

    public enum OcrEngineType {
        // OCR引擎类型
        HIAIOCR();
    }

    public OcrFactory(Context context) {
        this.context = context;
    }

    public OcrEngine getOcrEngine(OcrEngineType ocrEngineType) {
        switch (ocrEngineType) {
            case HIAIOCR:
                return new HiAiOcr(context);
            default:
                //无引擎类型时，禁止使用
                throw new IllegalArgumentException("Unknown OCR engine type");
        }
    }
}
