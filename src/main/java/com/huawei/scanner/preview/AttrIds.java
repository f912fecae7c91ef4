/*
 * Exposes one constant equal to the preview_interpolator anim resource id from the scanner R
 * class.
 */
package com.huawei.scanner.preview;

/**
 * 本地资源id类
 *
 */
public final class AttrIds {
    public static final int themeAttr = com.huawei.scanner.R.anim.preview_interpolator;
}
