/*
 * Wraps android.util.Log under the fixed tag "HiAction" and prefixes each message with the
 * caller's tag and ": ". The verbose, debug and info methods print only while their static flags
 * allow it. Nothing in the class changes those flags, so verbose and debug output stays off and
 * info stays on. The warn, error and wtf variants always print. Overloads that take a Throwable
 * pass it to Log so the stack trace is included.
 */
package com.huawei.hitouch.hiactionability.action.sdk;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "HiAction";
    /**
     * Private and never changed within this class, so the two d overloads produce no output.
     */
    private static boolean sIsVLogCanPrint = false;
    private static boolean sIsDLogCanPrint = false;
    private static boolean sIsILogCanPrint = true;

    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        if (sIsVLogCanPrint) {
            Log.v(TAG, tag + ": " + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sIsDLogCanPrint) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sIsILogCanPrint) {
            Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void wtf(String tag, String msg) {
        Log.wtf(TAG, tag + ": " + msg);
    }

    /**
     * With no message, only the tag and ": " precede the Throwable's stack trace.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(TAG, tag + ": ", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + ": " + msg, tr);
    }

    public static void wtf(String tag, Throwable tr) {
        Log.wtf(TAG, tag + ": ", tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sIsDLogCanPrint) {
            Log.d(TAG, tag + ": " + msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sIsILogCanPrint) {
            Log.i(TAG, tag + ": " + msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(TAG, tag + ": " + msg, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        Log.wtf(TAG, tag + ": " + msg, tr);
    }
}
