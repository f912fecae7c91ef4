// Stand-in for the vendor plugin framework's performance recorder: records nothing.
package com.huawei.plugin.performance;

public final class PerformanceReporter {
    private static final PerformanceReporter INSTANCE = new PerformanceReporter();

    private PerformanceReporter() {
    }

    public static PerformanceReporter getInstance() {
        return INSTANCE;
    }

    public void recordNode(String event, int type) {
    }

    public void reportSubScene(String event, int type) {
    }
}
