package com.huawei.scanner.resources;

import com.huawei.scanner.R;

/**
 * 扫描文字
 */
public final class ScanStringIds {
    /**
     * 存储空间不足提示语
     */
    public static final int storageTipStringId = R.string.storage_tip_description;
}
