/*
 * Adds or clears the window's translucent navigation flag on request, so the screen's content can
 * extend beneath the navigation bar.
 */
package com.huawei.scanner.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets a screen draw under the navigation bar, or stop doing so.
 */
public final class TranslucentNavigationUtil {
    private TranslucentNavigationUtil() {
    }

    public static void setTranslucentNavigation(Activity activity, boolean isTranslucent) {
        // A null activity or a window that is not there yet returns quietly, so callers need no
        // null checks of their own.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Adding or clearing one flag is repeatable: calling twice with true leaves the flag set
        // once, as a single call would.
        if (isTranslucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
