package com.huawei.hitouch.hiactionability.action.sdk;

import android.util.Log;

/**
 * Logging wrapper that writes everything under the single tag "HiAction" and prefixes each message
 * with the caller's tag plus ": ".
 */
public final class LogUtil {
    private static final String TAG = "HiAction";
    /**
     * Verbose and debug are off and info is on. Nothing in this class changes these flags, so v
     * and d never print, while w, e and wtf always print.
     */
    private static boolean sIsVLogCanPrint = false;
    private static boolean sIsDLogCanPrint = false;
    private static boolean sIsILogCanPrint = true;

    private LogUtil() {
    }

    public static void v(String str, String str2) {
        if (sIsVLogCanPrint) {
            Log.v(TAG, str + ": " + str2);
        }
    }

    public static void d(String str, String str2) {
        if (sIsDLogCanPrint) {
            Log.d(TAG, str + ": " + str2);
        }
    }

    public static void i(String str, String str2) {
        if (sIsILogCanPrint) {
            Log.i(TAG, str + ": " + str2);
        }
    }

    public static void w(String str, String str2) {
        Log.w(TAG, str + ": " + str2);
    }

    public static void e(String str, String str2) {
        Log.e(TAG, str + ": " + str2);
    }

    public static void wtf(String str, String str2) {
        Log.wtf(TAG, str + ": " + str2);
    }

    public static void w(String str, Throwable th) {
        // With only a Throwable, the message is just the tag plus ": "; the details come from the
        // stack trace.
        Log.w(TAG, str + ": ", th);
    }

    public static void e(String str, String str2, Throwable th) {
        Log.e(TAG, str + ": " + str2, th);
    }

    public static void wtf(String str, Throwable th) {
        Log.wtf(TAG, str + ": ", th);
    }

    public static void d(String str, String str2, Throwable th) {
        if (sIsDLogCanPrint) {
            Log.d(TAG, str + ": " + str2, th);
        }
    }

    public static void i(String str, String str2, Throwable th) {
        if (sIsILogCanPrint) {
            Log.i(TAG, str + ": " + str2, th);
        }
    }

    public static void w(String str, String str2, Throwable th) {
        Log.w(TAG, str + ": " + str2, th);
    }

    public static void wtf(String str, String str2, Throwable th) {
        Log.wtf(TAG, str + ": " + str2, th);
    }
}
