package com.huawei.hivision.artracking;

import android.util.Log;

import com.huawei.hiai.pdk.utils.SystemPropertiesUtil;

/**
 * All tags get the "HwARTranslateEngine_" prefix.
 */
public class ArTranslateLog {
    private static final int LOG_ERROR = -1;
    private static boolean sCanDLogPrint = false;

    private ArTranslateLog() {
    }

    static {
        // Decided once at class load. Debug output needs both the debug flag and a beta build, and
        // later property changes are ignored.
        boolean z = SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isBetaType();
        sCanDLogPrint = z;
    }

    public static int debug(String str, String str2) {
        // Returns -1 when debug output is suppressed; otherwise it returns Log's own result.
        return sCanDLogPrint ? Log.d("HwARTranslateEngine_" + str, str2) : -1;
    }

    public static int debug(String str, String str2, Throwable th) {
        return sCanDLogPrint ? Log.d("HwARTranslateEngine_" + str, str2, th) : -1;
    }

    public static int info(String str, String str2) {
        return Log.i("HwARTranslateEngine_" + str, str2);
    }

    public static int info(String str, String str2, Throwable th) {
        return Log.i("HwARTranslateEngine_" + str, str2, th);
    }

    public static int warning(String str, String str2) {
        return Log.w("HwARTranslateEngine_" + str, str2);
    }

    public static int error(String str, String str2) {
        return Log.e("HwARTranslateEngine_" + str, str2);
    }

    public static int error(String str, String str2, Throwable th) {
        return Log.e("HwARTranslateEngine_" + str, str2, th);
    }
}
