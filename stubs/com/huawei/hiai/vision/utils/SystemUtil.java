// Stand-in for the HiAI vision device/system info helper.
package com.huawei.hiai.vision.utils;

import java.util.Locale;
import java.util.TimeZone;

public final class SystemUtil {
    private SystemUtil() {
    }

    /** Empty: no vendor device id here. */
    public static String getDeviceId() {
        return "";
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
