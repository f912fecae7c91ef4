// Stand-in for the vendor render-resolution service: no scaling (0 means not set).
package com.huawei.hwaps;

public final class HwApsManagerEx {
    private static final HwApsManagerEx INSTANCE = new HwApsManagerEx();

    private HwApsManagerEx() {
    }

    public static HwApsManagerEx getInstance() {
        return INSTANCE;
    }

    public float getResolution(String packageName) {
        return 0f;
    }
}
