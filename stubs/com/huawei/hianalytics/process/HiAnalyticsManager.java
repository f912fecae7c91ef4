// Stand-in for the vendor analytics switches: nothing to switch.
package com.huawei.hianalytics.process;

public final class HiAnalyticsManager {
    private HiAnalyticsManager() {
    }

    public static void disableDefaultInstanceReport() {
    }

    public static void setCustomPkgName(String packageName) {
    }
}
