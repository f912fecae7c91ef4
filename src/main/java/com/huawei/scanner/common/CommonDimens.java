package com.huawei.scanner.common;

import com.huawei.scanner.R;

/**
 * Dimension ids of the margins that bound the usable screen area (see getAvailableRect).
 */
public final class CommonDimens {
    public static final int horizontalMargin = R.dimen.available_area_horizontal_margin;
    public static final int topMargin = R.dimen.available_area_top_margin;
    public static final int bottomMargin = R.dimen.available_area_bottom_margin;

    private CommonDimens() {
    }
}
