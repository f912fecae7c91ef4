/*
 * Small helpers: replacing non-finite floats with zero, clamping a value, in-place low-pass
 * smoothing, and checking whether any display is on.
 */
package com.huawei.hivision.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class CsUtils {
    private CsUtils() {
    }

    public static float fixNanOrInfinite(float rawValue) {
        if (Float.isNaN(rawValue) || Float.isInfinite(rawValue)) {
            return 0.0f;
        }
        return rawValue;
    }

    /**
     * True when any display reports a state other than Display.STATE_OFF.
     */
    public static boolean isScreenOn(Context context) {
        // A result that is not a DisplayManager, null included, gives false.
        Object object = context.getSystemService("display");
        if (object instanceof DisplayManager) {
            for (Display display : ((DisplayManager) object).getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves each lastValues entry in place by a fraction factor toward its raw value: last 10, raw
     * 20, factor 0.25 gives 12.5. Factor 1 copies the raw values and 0 leaves them unchanged.
     * lastValues must be at least as long as rawValues.
     */
    public static void lowPassFilter(float[] rawValues, float[] lastValues, float factor) {
        for (int i = 0; i < rawValues.length; i++) {
            lastValues[i] = lastValues[i] + ((rawValues[i] - lastValues[i]) * factor);
        }
    }

    /**
     * Clamps origin to the range from min to max; 5 with min 0 and max 3 gives 3.
     */
    public static float rangeValue(float origin, float min, float max) {
        if (origin > max) {
            return max;
        }
        if (origin < min) {
            return min;
        }
        return origin;
    }
}
