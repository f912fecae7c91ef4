/*
 * Fades a particle's alpha from a start value to an end value over a fixed time window, with an
 * Interpolator (linear by default) shaping the progress. apply does nothing outside the window.
 * Inside it, apply sets alpha to the start value plus the interpolated fraction of the difference.
 * A start of -1 means the particle's current alpha, and an end of -1 means the particle's initial
 * alpha.
 */
package com.huawei.hitouch.particlemodule.modifiers;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.huawei.hitouch.particlemodule.Particle;

/**
 * AlphasModifier
 *
 */

public class AlphasModifier implements ParticleModifier {
    private long mStartTime;
    private long mEndTime;
    private float mDuration;
    private int mInitialValue;
    private int mFinalValue;
    private Interpolator mInterpolator;

    private static final int INVALID_ALPHA = -1;

    public AlphasModifier(int initialValue, int finalValue, long startTime, long endTime,
                          Interpolator interpolator) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startTime;
        mEndTime = endTime;
        mDuration = endTime - startTime;
        mInterpolator = interpolator;
    }

    public AlphasModifier(int initialValue, int finalValue, long startTime, long endTime) {
        this(initialValue, finalValue, startTime, endTime,
                new LinearInterpolator());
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

        // Example: start 255, end 0, window 0 to 1000, linear, updateTime 250. The fraction is
        // 0.25 and the increment is -255, so alpha becomes (int)(255 - 63.75) = 191, because the
        // cast truncates.
        float time = mInterpolator.getInterpolation((updateTime - mStartTime) * 1.0f / mDuration);
        float aVelocity = time * getValueIncrement(particle);
        particle.setAlpha((int) (getInitialAlpha(particle) + aVelocity));
    }

    int getInitialAlpha(Particle particle) {
        return mInitialValue == INVALID_ALPHA ? particle.getAlpha() : mInitialValue;
    }

    int getValueIncrement(Particle particle) {
        int dstAlpha = mInitialValue == INVALID_ALPHA ? particle.getAlpha() : mInitialValue;
        return (mFinalValue == INVALID_ALPHA ? particle.getInitialAlpha() : mFinalValue)
                - dstAlpha;
    }
}
