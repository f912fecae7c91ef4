// Stand-in for the ROM window-manager extension: side regions come from the display cutout,
// cutout modes map to the plain layout flags, ROM-only flags are kept but have no effect.
package com.huawei.android.view;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;
        private int hwFlags;
        private int displaySideMode;
        private int blurStyle;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        /**
         * In this stub the flags and the blur style are only stored and never reach the window,
         * whereas the ROM applies them to the layout parameters.
         */
        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void setBlurStyle(int style) {
            blurStyle = style;
        }

        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
            if (mode == 1 && params != null) {
                setDisplayCutoutModeAlways(params);
            }
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            return new DisplaySideRegionEx(new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
        }
    }
}
