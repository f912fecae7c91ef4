// Stand-in for the HiAI OCR common holder of the application context.
package com.huawei.hiai.ocrcommon.utils;

import android.content.Context;

public final class EnvironmentUtil {
    private static Context sAppContext;

    private EnvironmentUtil() {
    }

    public static void setAppContext(Context context) {
        sAppContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
