/*
 * Receives OcrController's completion events: finish, tracking start for recognized text, and
 * image-number reset.
 */
package com.huawei.hivision.ocr;

import com.huawei.hivision.config.FrameInfo;

public interface OcrControllerCallback {
    void resetCurrentOcrImageNumber();

    void finishOcr();

    void startTrack(FrameInfo frameInfo);
}
