// Stand-in for the HiAI plugin kit system property reader: not a debug/beta ROM.
package com.huawei.hiai.pdk.utils;

public final class SystemPropertiesUtil {
    private SystemPropertiesUtil() {
    }

    public static boolean isDebugOn() {
        return false;
    }

    public static boolean isBetaType() {
        return false;
    }
}
