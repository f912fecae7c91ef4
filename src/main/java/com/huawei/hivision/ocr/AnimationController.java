/*
 * A single shared controller that forwards animation and OCR stage events to one settable
 * AnimationCallback; while no callback is set, every event is ignored. Each forwarding method
 * copies the field into a local once, so the null check and the call use the same callback even if
 * another thread replaces it in between.
 */
package com.huawei.hivision.ocr;

import com.huawei.hivision.AnimationCallback;

/**
 * The type Animation controller.
 */
public class AnimationController implements IAnimationController {
    private static final byte[] SINGLETON_LOCK = new byte[0];

    private static volatile AnimationController sInstance;

    /**
     * Makes startAnimation and stopAnimation alternate: repeated starts reach the callback once
     * until a stop, and a stop with no earlier start does nothing. A call made while no callback
     * is set leaves the flag unchanged.
     */
    private boolean isAnimationStarted = false;

    private AnimationCallback mAnimationCallback;

    private AnimationController() {
        // Nothing to do.
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static AnimationController getInstance() {
        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the re-check under the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new AnimationController();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void finishOcr() {
        AnimationCallback callback = mAnimationCallback;
        if (callback != null) {
            callback.finishOCR();
        }
    }

    @Override
    public AnimationCallback getAnimationCallback() {
        return mAnimationCallback;
    }

    @Override
    public void setAnimationCallback(AnimationCallback animationCallback) {
        mAnimationCallback = animationCallback;
    }

    @Override
    public void startAnimation() {
        AnimationCallback callback = mAnimationCallback;
        if (callback != null && !isAnimationStarted) {
            isAnimationStarted = true;
            callback.startAnimation();
        }
    }

    @Override
    public void startOcr() {
        AnimationCallback callback = mAnimationCallback;
        if (callback != null) {
            callback.startOCR();
        }
    }

    @Override
    public void startTranslation() {
        AnimationCallback callback = mAnimationCallback;
        if (callback != null) {
            callback.startTranslation();
        }
    }

    @Override
    public void stopAnimation() {
        AnimationCallback callback = mAnimationCallback;
        if (callback != null && isAnimationStarted) {
            isAnimationStarted = false;
            callback.stopAnimation();
        }
    }
}
