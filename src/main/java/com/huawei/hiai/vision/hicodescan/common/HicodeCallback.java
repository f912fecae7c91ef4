package com.huawei.hiai.vision.hicodescan.common;

/**
 * Receives each DetectResult. Its lists can be null, because both DetectResult constructors leave
 * them unset.
 */
public interface HicodeCallback {
    /**
     * Return the result after the detection is executed
     *
     * @param decodeResult the detect result
     */
    void onResult(DetectResult decodeResult);
}
