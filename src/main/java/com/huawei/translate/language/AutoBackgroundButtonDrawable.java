/*
 * Wraps one drawable in a single-layer LayerDrawable that restyles itself from the view state.
 * When disabled it is dimmed to alpha 100. When enabled and pressed it is tinted black at alpha
 * 13, and when enabled but not pressed the tint is transparent. isStateful returns true so the
 * framework keeps delivering state changes.
 */
package com.huawei.translate.language;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.huawei.base.log.Logger;

public class AutoBackgroundButtonDrawable extends LayerDrawable {
    public AutoBackgroundButtonDrawable(Drawable child) {
        super(new Drawable[]{child});
    }

    @Override
    protected boolean onStateChange(int[] states) {
        if (states == null) {
            return false;
        }
        boolean enabled = false;
        boolean pressed = false;
        // Only enabled and pressed are recognized; any other state attribute, such as focused,
        // just logs a warning.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else {
                Logger.logWarn("AutoBackgroundButtonDrawable", "invalid state");
            }
        }
        // mutate comes first so the alpha and tint changes don't reach other drawables that share
        // the same constant state. Alpha is reset to 255 so an earlier disabled dimming does not
        // linger once the view is enabled again.
        mutate();
        setAlpha(255);
        if (!enabled || !pressed) {
            if (!enabled) {
                setColorFilter(null);
                setAlpha(100);
            } else {
                setTint(Color.TRANSPARENT);
            }
        } else {
            setTint(Color.argb(13, 0, 0, 0));
        }
        invalidateSelf();
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
