package com.huawei.hivision;

/**
 * Callback to transfer ocr animation
 */
public interface AnimationCallback {
    /**
     * FinishOCR animation
     */
    void finishOCR();

    /**
     * Start animation
     */
    void startAnimation();

    /**
     * Start ocr animation
     */
    void startOCR();

    /**
     * Start translate animation
     */
    void startTranslation();

    /**
     * Stop animation
     */
    void stopAnimation();
}
