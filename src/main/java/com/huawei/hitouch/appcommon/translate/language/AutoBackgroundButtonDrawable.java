/*
 * Wraps one drawable in a LayerDrawable that restyles itself on each state change. Enabled and
 * pressed gets a faint black tint. Disabled gets alpha 100 with no color filter. Any other state
 * gets a transparent tint.
 */
package com.huawei.hitouch.appcommon.translate.language;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.huawei.base.log.Logger;

public class AutoBackgroundButtonDrawable extends LayerDrawable {

    private static final String TAG = "AutoBackgroundButtonDrawable";

    /**
     * The pressed tint is black at alpha 13 of 255, about 5% opacity.
     */
    private static final int ARGB_RED = 0;

    private static final int ARGB_GREEN = 0;

    private static final int ARGB_BLUE = 0;

    private static final int ARGB_ALPHA = 13;

    /**
     * The disabled alpha is 100 of 255, about 39% opacity.
     */
    private static final int DISABLE_ALPHA = 100;

    public AutoBackgroundButtonDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    protected boolean onStateChange(int[] states) {
        if (states == null) {
            return false;
        }
        boolean isEnable = false;
        boolean isPressed = false;
        // A state other than enabled or pressed, such as focused, only logs a warning and does not
        // change the chosen look.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                isEnable = true;
            } else if (state == android.R.attr.state_pressed) {
                isPressed = true;
            } else {
                Logger.warn(TAG, "invalid state");
            }
        }
        // mutate() keeps the alpha, tint and filter changes from reaching other drawables that
        // share this constant state. Alpha is reset to 255 each time so an earlier disabled alpha
        // does not persist.
        mutate();
        setAlpha(255);
        if (isEnable && isPressed) {
            setTint(Color.argb(ARGB_ALPHA, ARGB_RED, ARGB_GREEN, ARGB_BLUE));
        } else if (!isEnable) {
            setColorFilter(null);
            setAlpha(DISABLE_ALPHA);
        } else {
            setTint(Color.TRANSPARENT);
        }
        invalidateSelf();
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        // Reports itself as stateful so the framework routes state changes to onStateChange.
        return true;
    }
}
