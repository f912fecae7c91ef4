package com.huawei.scanner.card.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows an integer by counting up to it from zero.
 */
public class NumberRunningTextView extends TextView {
    private static final long RUNNING_DURATION = 800L;

    private ValueAnimator runningAnimator;

    public NumberRunningTextView(Context context) {
        super(context);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the shown number from 0 up to the target; a running animation is replaced.
     *
     * @param number the number to end on
     */
    public void setNumberWithAnim(int number) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        runningAnimator = ValueAnimator.ofInt(0, number);
        runningAnimator.setDuration(RUNNING_DURATION);
        runningAnimator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        runningAnimator.start();
    }
}
