/*
 * Holds three hard-coded integer resource ids as compile-time constants that are inlined into
 * callers.
 */
package com.huawei.scanner.preview;

/**
 * 本地资源color类
 *
 */
public final class ColorIds {
    public static final int firstColor = 2131100778;

    public static final int secondColor = 2131100892;

    public static final int thirdColor = 2131101054;
}
