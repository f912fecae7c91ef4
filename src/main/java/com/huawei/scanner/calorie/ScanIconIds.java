package com.huawei.scanner.calorie;

import com.huawei.scanner.R;

/**
 * 扫描的图标
 */
public final class ScanIconIds {
    /**
     * Scan Icon正常状态
     */
    public static final int scanIconRes = R.drawable.ic_public_card_scan;

    /**
     * Scan Icon选中状态
     */
    public static final int scanIconSelectedRes = R.drawable.ic_public_card_scan_selected;
}
