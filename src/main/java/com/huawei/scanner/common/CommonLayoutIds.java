package com.huawei.scanner.common;

import com.huawei.scanner.R;

/**
 * Layout of one item of the bottom tools bar.
 */
public final class CommonLayoutIds {
    public static final int ITEM_BOTTOM_TOOLS_BAR = R.layout.item_bottom_tools_bar;

    private CommonLayoutIds() {
    }
}
