package com.huawei.scanner.touch.util;

public class StringUtil {
    private static final String TAG = StringUtil.class.getSimpleName();

    public static boolean isEmptyString(String str) {
        // trim() drops leading and trailing characters up to U+0020, so whitespace-only strings
        // count as empty.
        return str == null || str.trim().equals("");
    }
}
