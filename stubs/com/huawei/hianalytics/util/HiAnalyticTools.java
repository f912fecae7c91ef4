// Stand-in for the vendor analytics log switch.
package com.huawei.hianalytics.util;

import android.content.Context;

public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    public static void enableLog(Context context) {
    }
}
