/*
 * Each constant here is a drawer dimension resource id, taken from R.dimen under a shorter name.
 */
package com.huawei.scanner.drawerlayoutmodule;

/**
 * Dimensions of the drawer title area, read by DrawerFragment.
 */
public final class DrawerDimenIds {
    public static final int title_height = R.dimen.drawer_title_height;
    /**
     * These are variants of title_height, named after their R.dimen fields with the drawer_ prefix
     * dropped.
     */
    public static final int title_height_extra_1_75 = R.dimen.drawer_title_height_extra_1_75;
    public static final int title_height_extra_2_0 = R.dimen.drawer_title_height_extra_2_0;
    public static final int title_height_extra_3_2 = R.dimen.drawer_title_height_extra_3_2;
    public static final int sheet_title_extra_margin = R.dimen.drawer_sheet_title_extra_margin;
}
