package com.huawei.hivision.artracking;

import android.util.Log;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

/**
 * Static logging facade that prefixes every tag with "HwARTranslateEngine_". Debug output is gated
 * by one flag computed at class load, while info, warning and error always log.
 */
public class ArTranslateLog {
    private static final int LOG_ERROR = -1;
    /**
     * Set once from system properties: true only when debug is on and the build is a beta type.
     */
    private static boolean sCanDLogPrint = false;

    private ArTranslateLog() {
    }

    static {
        boolean canPrintDebugLog = SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType();
        sCanDLogPrint = canPrintDebugLog;
    }

    public static int debug(String tag, String msg) {
        // Returns -1 when debug output is suppressed, otherwise whatever Log.d returns.
        return sCanDLogPrint ? Log.d("HwARTranslateEngine_" + tag, msg) : -1;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return sCanDLogPrint ? Log.d("HwARTranslateEngine_" + tag, msg, tr) : -1;
    }

    public static int info(String tag, String msg) {
        return Log.i("HwARTranslateEngine_" + tag, msg);
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i("HwARTranslateEngine_" + tag, msg, tr);
    }

    public static int warning(String tag, String msg) {
        return Log.w("HwARTranslateEngine_" + tag, msg);
    }

    public static int error(String tag, String msg) {
        return Log.e("HwARTranslateEngine_" + tag, msg);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Log.e("HwARTranslateEngine_" + tag, msg, tr);
    }
}
