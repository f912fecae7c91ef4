package com.huawei.scanner.util;

import android.os.Build;

/**
 * Platform feature flags read by the bitmap helpers.
 */
public final class ApiHelper {
    /**
     * BitmapFactory.Options.inMutable exists from API 11.
     */
    public static final boolean HAS_OPTIONS_IN_MUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private ApiHelper() {
    }
}
