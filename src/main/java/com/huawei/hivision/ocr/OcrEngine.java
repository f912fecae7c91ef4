/*
 * Contract for a recognition backend: started with orientation hints and possibly failing, it
 * reads a whole image or one rectangle of it, then is interrupted and stopped.
 */
package com.huawei.hivision.ocr;

import android.graphics.Rect;

import com.huawei.hivision.exception.OcrException;

import java.util.Map;

public interface OcrEngine {
    void interrupt();

    void stop();

    boolean isStarted();

    OcrTextBlock recognize(OcrImage ocrImage, Map<String,String> orientation);

    OcrTextBlock recognizeRectOfInterest(OcrImage ocrImage, Rect rect, Map<String,String> orientation);

    void setCloudFlag(int cloudFlag);

    void start(Map<String,String> orientation) throws OcrException;
}
