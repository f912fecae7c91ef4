/*
 * Moves a particle's scale between two values over a time window, shaped by an Interpolator that
 * defaults to linear. Updates outside the window are ignored. Inside it, scale becomes the start
 * plus the interpolated fraction times (end - start). A start of -1 reads the particle's current
 * scale, and an end of -1 uses its initial scale.
 */
package com.huawei.hitouch.particlemodule.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.huawei.hitouch.particlemodule.Particle;

/**
 * ScalesModifier
 *
 */

public class ScalesModifier implements ParticleModifier {
    private Interpolator mInterpolator;
    private long mStartTime;
    private long mEndTime;
    private long mDuration;
    private float mInitialValue;
    private float mFinalValue;

    private static final float INVALID_SCALE = -1f;

    public ScalesModifier(float initialValue, float finalValue, long startTime, long endTime) {
        this(initialValue, finalValue, startTime, endTime, new LinearInterpolator());
    }

    public ScalesModifier(float initialValue, float finalValue, long startTime, long endTime,
                          Interpolator interpolator) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startTime;
        mEndTime = endTime;
        mDuration = endTime - startTime;
        mInterpolator = interpolator;
    }

    private float getFinalScale(Particle particle) {
        return mFinalValue == INVALID_SCALE ? particle.getInitialScale() : mFinalValue;
    }

    /**
     * apply
     *
     * @param particle particle
     * @param updateTime updateTime
     */
    public void apply(Particle particle, long updateTime) {
        if (updateTime < mStartTime || updateTime > mEndTime) {
            return;
        }

        // mDuration is a long, so the 1.0f factor forces float division. Example: window 100 to
        // 300, update 200, linear, start 1.0, end 2.0. The fraction is 0.5, so the scale is set to
        // 1.5.
        float time = mInterpolator.getInterpolation((updateTime - mStartTime) * 1.0f / mDuration);
        float scale = time * getValueIncrement(particle);
        particle.setScale(getInitialScale(particle) + scale);
    }

    float getInitialScale(Particle particle) {
        return mInitialValue == INVALID_SCALE ? particle.getScale() : mInitialValue;
    }

    float getValueIncrement(Particle particle) {
        return getFinalScale(particle) - getInitialScale(particle);
    }
}
