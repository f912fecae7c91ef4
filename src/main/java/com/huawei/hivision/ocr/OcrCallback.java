package com.huawei.hivision.ocr;

import com.huawei.hivision.config.FrameInfo;

/**
 * OCR callback to be notified when ocr is finished.
 */
public interface OcrCallback {
    /**
     * After Ocr is completed, results will return via this method
     *
     * @param args the frame info of the completed ocr
     */
    void onOcrComplete(FrameInfo args);
}
