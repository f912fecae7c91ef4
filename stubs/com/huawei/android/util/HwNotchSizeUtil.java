// Stand-in for the ROM notch-size query: a screen without a notch.
package com.huawei.android.util;

public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        return false;
    }

    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }

    public static int getNotchHeight() {
        return 0;
    }
}
