/*
 * Holds three hard-coded integer resource ids as compile-time constants that are inlined into
 * callers.
 */
package com.huawei.scanner.preview;

/**
 * 本地资源layout类
 *
 */
public final class LayoutIds {
    public static final int firstLayout = 2131558452;

    public static final int secondLayout = 2131558572;

    public static final int thirdLayout = 2131558695;
}
