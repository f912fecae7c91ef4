// Stand-in for the ROM system-properties reader: no property is readable, so every call returns
// its default.
package com.huawei.android.os;

public class SystemPropertiesEx {
    public static String get(String key) {
        return "";
    }

    public static String get(String key, String defaultValue) {
        return defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
