package com.huawei.base;

/**
 * Color ids of the segment card chips.
 */
public final class AppPackageChecker {
    public static final int chipUncheckedColor = R.color.chip_unchecked_color;

    private AppPackageChecker() {
    }
}
