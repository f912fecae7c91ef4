package com.huawei.scanner.calorie;

import com.huawei.scanner.R;

/**
 * 扫描的Layout
 */
public final class ScanLayoutIds {
    /**
     * Layout控件
     */
    public static final int scanLayoutId = R.layout.card_scan_layout;
}
