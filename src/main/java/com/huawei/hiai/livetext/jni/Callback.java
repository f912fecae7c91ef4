package com.huawei.hiai.livetext.jni;

import com.huawei.hiai.livetext.dto.CloudNluResult;
import com.huawei.hiai.vision.visionkit.text.Text;

/**
 * Receives the outcome for each frame id: either OCR text with its NLU entities, or an error code
 * and message.
 */
public interface Callback {
    /**
     * OnDetectedResult
     *
     * @param id             id
     * @param text           OcrResult
     * @param cloudNluResult NLP result
     * @return result code
     */
    int onDetectedResult(long id, Text text, CloudNluResult cloudNluResult);

    /**
     * GetCloudResultErroe
     *
     * @param id    frame id
     * @param errorCode error code
     * @param msg   error message
     */
    void onDetectedErroe(long id, String errorCode, String msg);
}
