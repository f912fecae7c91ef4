/*
 * Declares the callbacks a receiver implements to get card data, error codes with messages, OCR
 * results, and string results.
 */
package com.huawei.hitouch.hiactionability.central.common;

import com.huawei.hitouch.ocrmodule.base.result.OcrResult;

public interface CentralCallback {
    void onCardData(int type, String data);

    void onError(int errorCode, String errorMessage);

    void onOcrResult(int code, OcrResult ocrResult);

    void onResult(String result);

    void onResult(String result, String extra);
}
