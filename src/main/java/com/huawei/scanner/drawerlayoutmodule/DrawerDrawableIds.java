/*
 * Drawable resource id constants for the drawer module: three raw integer ids and three arrow
 * icons taken from R.drawable.
 */
package com.huawei.scanner.drawerlayoutmodule;

public final class DrawerDrawableIds {
    public static final int firstResId = 2131231538;
    public static final int secondResId = 2131231847;
    public static final int thirdResId = 2131231848;

    // The arrow icons shown by refreshArrowState.
    public static final int DRAWABLE_BACK_ARROW = R.drawable.drawer_arrow_back;
    public static final int DRAWABLE_COLLAPSE_ARROW = R.drawable.drawer_arrow_collapse;
    public static final int DRAWABLE_EXPAND_ARROW = R.drawable.drawer_arrow_expand;
}
