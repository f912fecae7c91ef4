package com.huawei.scanner.identifycard;

/**
 * Dimension ids of the ID card mode.
 */
public final class ResourceIds {
    /**
     * Top margin of the mode rect.
     */
    public static final int secondId = R.dimen.ui_0_dp;

    private ResourceIds() {
    }
}
