package com.huawei.hivision.utils;

import android.util.Log;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

/**
 * Log manager.
 *
 */
public class ArTranslateLog {
    /**
     * Returned when a debug message is suppressed. The android.util.Log methods otherwise return
     * the number of bytes written.
     */
    private static final int LOG_ERROR = -1;

    // Allow printing the DEBUG logs only into beta version.
    private static boolean sCanDLogPrint = false;

    static {
        // Evaluated once at class load. Debug output needs both the debug property and the beta
        // build type, and later property changes are not picked up.
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType()) {
            sCanDLogPrint = true;
        }
    }

    private ArTranslateLog() {
    }

    /**
     *  <p>Send a {@link android.util.Log#DEBUG} log message.</p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Result
     */
    public static int debug(String tag, String msg) {
        // When disabled, nothing reaches logcat, although the caller has already built msg.
        return sCanDLogPrint ? Log.d(getHwARTranslateTag(tag), msg) : LOG_ERROR;
    }

    /**
     * <p>Send an {@link android.util.Log#ERROR} log message. </p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Result
     */
    public static int error(String tag, String msg) {
        return Log.e(getHwARTranslateTag(tag), msg);
    }

    /**
     * <p>Send an {@link android.util.Log#INFO} log message.</p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Result
     */
    public static int info(String tag, String msg) {
        return Log.i(getHwARTranslateTag(tag), msg);
    }

    /**
     * <p>Send a {@link android.util.Log#WARN} log message.</p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @return Result
     */
    public static int warning(String tag, String msg) {
        return Log.w(getHwARTranslateTag(tag), msg);
    }

    /**
     * <p>Send a {@link android.util.Log#DEBUG} log message and log the exception.</p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Throwable info
     * @return Result
     */
    public static int debug(String tag, String msg, Throwable tr) {
        return sCanDLogPrint ? Log.d(getHwARTranslateTag(tag), msg, tr) : LOG_ERROR;
    }

    /**
     * <p>Send an {@link android.util.Log#ERROR} log message and log the exception.</p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Throwable info
     * @return Result
     */
    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(getHwARTranslateTag(tag), msg, tr);
    }

    /**
     * <p>Send an {@link android.util.Log#INFO} log message and log the exception.</p>
     *
     * @param tag Log tag
     * @param msg Log message
     * @param tr Throwable info
     * @return Result
     */
    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(getHwARTranslateTag(tag), msg, tr);
    }

    /**
     * <p>Add HwARTranslateEngine identity to log tag.</p>
     *
     * @param tag Log tag
     * @return tag with HwARTranslateEngine identity
     */
    private static String getHwARTranslateTag(String tag) {
        // Every tag gets the same prefix, so one logcat filter on it captures all messages from
        // this class.
        return "HwARTranslateEngine_" + tag;
    }
}
