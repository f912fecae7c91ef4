// Stand-in for the HiAI plugin kit device info helper: no vendor ids here.
package com.huawei.hiai.pdk.utils;

public final class SystemUtil {
    private SystemUtil() {
    }

    public static String getDeviceId() {
        return "";
    }

    public static String getUDID() {
        return "";
    }
}
