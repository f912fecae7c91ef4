package com.huawei.scanner.drawerlayoutmodule;

/**
 * Compile-time constants, inlined into code that uses them.
 */
public final class DrawerDrawableIds {
    public static final int firstResId = 2131231538;
    public static final int secondResId = 2131231847;
    public static final int thirdResId = 2131231848;
}
