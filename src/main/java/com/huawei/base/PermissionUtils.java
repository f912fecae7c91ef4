/*
 * Dimension resource ids only. The pixel values live in resources and are resolved per screen
 * density at use time, for example through getDimensionPixelSize.
 */
package com.huawei.base;

/**
 * Dimension ids of the magnifier, the selection menu and the gesture image view.
 */
public final class PermissionUtils {
    public static final int corner_radius = R.dimen.corner_radius;

    public static final int magnifierCornerRadius = R.dimen.magnifier_corner_radius;

    public static final int magnifierElevation = R.dimen.magnifier_elevation;

    public static final int magnifierHeight = R.dimen.magnifier_height;

    public static final int magnifierWidth = R.dimen.magnifier_width;

    public static final int menu_edge_margin = R.dimen.menu_edge_margin;

    public static final int menu_item_margin_horizontal = R.dimen.menu_item_margin_horizontal;

    public static final int menu_item_margin_vertical = R.dimen.menu_item_margin_vertical;

    /**
     * The private constructor keeps this a holder of constants only.
     */
    private PermissionUtils() {
    }
}
