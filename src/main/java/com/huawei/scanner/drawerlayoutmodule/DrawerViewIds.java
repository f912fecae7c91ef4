package com.huawei.scanner.drawerlayoutmodule;

/**
 * View ids of the drawer layout (fragment_drawer), read by DrawerFragment.
 */
public final class DrawerViewIds {
    public static final int drawer_container = R.id.drawer_container;
    public static final int bottom_sheet = R.id.bottom_sheet;
    public static final int drawer_title = R.id.drawer_title;
    public static final int expand_button = R.id.expand_button;
    // refreshArrowState only updates a view whose id is R.id.arrow.
    public static final int arrow_view = R.id.arrow;
    public static final int arrow_bar = R.id.arrow_bar;
    public static final int bottom_sheet_title_bar = R.id.bottom_sheet_title_bar;
    public static final int info_button = R.id.info_button;
    public static final int inner_sheet_container = R.id.inner_sheet_container;
    public static final int navigation_bar_place_holder = R.id.navigation_bar_place_holder;
}
