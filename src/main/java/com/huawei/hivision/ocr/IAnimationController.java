package com.huawei.hivision.ocr;

import com.huawei.hivision.AnimationCallback;

/**
 * The Interface AnimationController.
 */
public interface IAnimationController {
    /**
     * Finish ocr.
     */
    void finishOcr();

    /**
     * Gets animation callback.
     *
     * @return the animation callback
     */
    AnimationCallback getAnimationCallback();

    /**
     * Sets animation callback.
     *
     * @param animationCallback the animation callback
     */
    void setAnimationCallback(AnimationCallback animationCallback);

    /**
     * Start animation.
     */
    void startAnimation();

    /**
     * Start ocr...
     */
    void startOcr();

    /**
     * Start translation.
     */
    void startTranslation();

    /**
     * Stop animation.
     */
    void stopAnimation();
}
