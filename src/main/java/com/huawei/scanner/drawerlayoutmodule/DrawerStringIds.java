/*
 * String resource id constants for the drawer module: three raw integer ids and three arrow
 * descriptions from R.string, named to match the arrow drawables in DrawerDrawableIds.
 */
package com.huawei.scanner.drawerlayoutmodule;

public final class DrawerStringIds {
    public static final int firstStringId = 2131951947;
    public static final int secondStringId = 2131951950;
    public static final int thirdStringId = 2131951952;

    // Content descriptions of the arrow icons shown by refreshArrowState.
    public static final int STRING_BACK_ARROW_DES = R.string.drawer_arrow_back_description;
    public static final int STRING_COLLAPSE_ARROW_DES = R.string.drawer_arrow_collapse_description;
    public static final int STRING_EXPAND_ARROW_DES = R.string.drawer_arrow_expand_description;
}
