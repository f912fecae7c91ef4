package com.huawei.scanner.sheetextract;

import com.huawei.scanner.R;

/**
 * Dimension ids of the sheet extraction mode.
 */
public final class SheetExtractDimens {
    public static final int TOP_TIP_MARGIN = R.dimen.capture_view_margin;

    private SheetExtractDimens() {
    }
}
