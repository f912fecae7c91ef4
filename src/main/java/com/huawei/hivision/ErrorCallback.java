package com.huawei.hivision;

/**
 * Callback to transfer OCR Exception
 */
public interface ErrorCallback {
    /**
     * Code of next step
     *
     * @param errorCode errorcode
     */
    void onError(ErrorCode errorCode);
}
