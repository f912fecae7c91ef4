/*
 * Static pass-throughs that hand each tag and message unchanged to the matching Logger call. No
 * method here filters, formats or checks the text; any level or tag handling is Logger's. The
 * private constructor stops instances.
 */
package com.huawei.scanner.util;

import com.huawei.base.log.Logger;

/**
 * Log calls of the util package, handed on to Logger.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void begin(String tag, String msg) {
        Logger.logBegin(tag, msg);
    }

    public static void end(String tag, String msg) {
        Logger.logEnd(tag, msg);
    }
}
