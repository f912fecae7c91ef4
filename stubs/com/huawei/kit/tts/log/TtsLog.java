// Stand-in for the vendor speech kit's logger: writes to the Android log.
package com.huawei.kit.tts.log;

import android.util.Log;

public final class TtsLog {
    private TtsLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
