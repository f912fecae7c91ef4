// Stand-in for the ROM application-info extension: no split version codes or split flags.
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoEx {
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        return new int[0];
    }

    public static int[] getHwSplitFlags(ApplicationInfo info) {
        return new int[0];
    }
}
