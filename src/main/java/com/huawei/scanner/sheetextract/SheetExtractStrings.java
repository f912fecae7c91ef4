package com.huawei.scanner.sheetextract;

import com.huawei.scanner.R;

/**
 * String ids of the sheet extraction mode.
 */
public final class SheetExtractStrings {
    public static final int TOP_TIP_TEXT = R.string.sheet_scanning_tips;

    private SheetExtractStrings() {
    }
}
