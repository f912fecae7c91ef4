// Stand-in for the HiAI vision log helper: writes to the Android log.
package com.huawei.hiai.vision.utils;

import android.util.Log;

public final class ArTranslateLog {
    private ArTranslateLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
