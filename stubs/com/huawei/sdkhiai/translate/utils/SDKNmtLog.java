// Stand-in for the translation SDK log helper: writes to the Android log ("sd" = sensitive debug, logged as debug).
package com.huawei.sdkhiai.translate.utils;

import android.util.Log;

public final class SDKNmtLog {
    private SDKNmtLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void sd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void err(String tag, String msg) {
        Log.e(tag, msg);
    }
}
