/*
 * Holds one hard-coded integer resource id as a compile-time constant that is inlined into
 * callers.
 */
package com.huawei.scanner.preview;

/**
 * 本地资源drawable类
 *
 */
public final class DrawableIds {
    public static final int drawableIcon = 2131230911;
}
