package com.huawei.scanner.calorie;

import com.huawei.scanner.R;

/**
 * 扫描相关的文字
 */
public final class ScanTextIds {
    /**
     * 卡片标题
     */
    public static final int scanTitleRes = R.string.scan_desc_title;

    /**
     * 卡片按钮
     */
    public static final int scanButtonRes = R.string.scan_desc_button;

    /**
     * 扫描提示语
     */
    public static final int scanHintRes = R.string.scan_service_tip;

    /**
     * 卡片副标题
     */
    public static final int scanSubtitleRes = R.string.hag_phone_scan_check_calorie;
}
