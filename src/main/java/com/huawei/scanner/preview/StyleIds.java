/*
 * Holds two hard-coded integer resource ids as compile-time constants that are inlined into
 * callers.
 */
package com.huawei.scanner.preview;

/**
 * 本地资源id类
 *
 */
public final class StyleIds {
    public static final int firstStyle = 2131951823;

    public static final int secondStyle = 2131953342;
}
