package com.huawei.scanner.util;

/**
 * Constant value for scan basic module
 */
public class ConstantValue {
    /**
     * Preview ratio
     */
    public static double PREVIEW_RATIO = 2.0;
}
