// Stand-in for the translation SDK app helper.
package com.huawei.sdkhiai.translate.utils;

import android.app.Application;
import android.content.Context;

public final class AppUtil {
    private AppUtil() {
    }

    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        return context == null ? "" : context.getPackageName();
    }
}
