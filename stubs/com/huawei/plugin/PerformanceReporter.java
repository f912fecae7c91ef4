// Stand-in for the vendor plugin framework's performance recorder: records nothing.
package com.huawei.plugin;

public final class PerformanceReporter {
    private static final PerformanceReporter INSTANCE = new PerformanceReporter();

    private PerformanceReporter() {
    }

    public static PerformanceReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, int type) {
    }
}
