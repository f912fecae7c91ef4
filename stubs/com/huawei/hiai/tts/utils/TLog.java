// Stand-in for the HiAI TTS log helper: writes to the Android log ("sd" = sensitive debug, logged as debug).
package com.huawei.hiai.tts.utils;

import android.util.Log;

public final class TLog {
    private TLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void sd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
