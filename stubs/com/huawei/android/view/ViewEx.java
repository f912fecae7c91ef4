// Stand-in for the ROM view extension: no ROM status-bar flags and no window blur behind views.
package com.huawei.android.view;

import android.view.View;

public class ViewEx {
    public static int getStatusBarFlag(int type) {
        return 0;
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setBlurCornerRadius(View view, int radiusX, int radiusY) {
    }
}
