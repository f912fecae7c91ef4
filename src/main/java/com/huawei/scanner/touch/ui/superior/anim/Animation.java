package com.huawei.scanner.touch.ui.superior.anim;

import android.view.animation.Interpolator;

/**
 * A frame-driven animation: start() arms it, and each calculate(now) moves it on by the time
 * passed since its first frame and tells whether more frames follow.
 */
public abstract class Animation {
    private static final long ANIMATION_START = -1L;

    private static final long NO_ANIMATION = -2L;

    private long mStartTime = NO_ANIMATION;

    private int mDuration;

    private Interpolator mInterpolator;

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Arms the animation; its time starts at the next calculate.
     */
    public void start() {
        mStartTime = ANIMATION_START;
    }

    /**
     * Stops the animation where it is.
     */
    public void forceStop() {
        mStartTime = NO_ANIMATION;
    }

    /**
     * Moves the animation to the given time.
     *
     * @param currentTimeMillis the time now, on the clock of AnimationTime
     * @return true while more frames follow
     */
    public boolean calculate(long currentTimeMillis) {
        if (mStartTime == NO_ANIMATION) {
            return false;
        }
        if (mStartTime == ANIMATION_START) {
            mStartTime = currentTimeMillis;
        }
        long elapse = currentTimeMillis - mStartTime;
        float progress = mDuration <= 0 ? 1f : Math.max(0f, Math.min(1f, (float) elapse / mDuration));
        onCalculate(mInterpolator == null ? progress : mInterpolator.getInterpolation(progress));
        if (elapse >= mDuration) {
            mStartTime = NO_ANIMATION;
        }
        return mStartTime != NO_ANIMATION;
    }

    /**
     * Sets the state of the animation at the given progress.
     *
     * @param percent 0 at the start, 1 at the end, after the interpolator
     */
    protected abstract void onCalculate(float percent);
}
