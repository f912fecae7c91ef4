/*
 * Re-exports dimension resource ids as int constants, grouped by screen: the main page's item
 * spacing, icon size and margin, the tab, function and top-button sizes and the tip padding; then
 * the crop corner offset, the card corner radius and the spinner paddings.
 */
package com.huawei.scanner.resource;

import com.huawei.scanner.R;

/**
 * Dimension resource ids of the main page placeholders, the crop corner marks, cards and spinners.
 */
public final class DimenRes {
    public static final int itemSpacing = R.dimen.main_page_item_spacing;
    public static final int itemIconSize = R.dimen.main_page_item_icon_size;
    public static final int itemMargin = R.dimen.main_page_item_margin;
    public static final int childTabBarHeight = R.dimen.main_page_child_tab_bar_height;
    public static final int functionBarHeight = R.dimen.main_page_function_bar_height;
    public static final int takePictureButtonSize = R.dimen.main_page_take_picture_button_size;
    public static final int buttonHeight = R.dimen.main_page_top_button_height;
    public static final int buttonMargin = R.dimen.main_page_top_button_margin;
    public static final int tipTopPadding = R.dimen.main_page_tip_top_padding;
    public static final int floatCornerOffset = R.dimen.crop_float_corner_offset;
    public static final int CARD_RPM_RADIUS = R.dimen.corner_radius;
    public static final int itemPadding = R.dimen.spinner_item_padding;
    public static final int measurePadding = R.dimen.spinner_measure_padding;

    /**
     * Every value here is a resource id, not a size; read it through Resources, such as
     * getDimensionPixelSize, to get pixels.
     */
    private DimenRes() {
    }
}
