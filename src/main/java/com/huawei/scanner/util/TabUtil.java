package com.huawei.scanner.util;

/**
 * Keeps which translate tab (word or sentence button id) is selected.
 */
public final class TabUtil {
    private static int sTranslateTypeId;

    private TabUtil() {
    }

    public static synchronized int getTranslateTypeId() {
        return sTranslateTypeId;
    }

    public static synchronized void setTranslateTypeId(int translateTypeId) {
        sTranslateTypeId = translateTypeId;
    }
}
