package com.huawei.scanner.qrcodemodule;

/**
 * 二维码模块
 *
 */
public final class QrCodeFeatureResourceIds {
    /**
     * Single resource id, fixed once when the class loads.
     */
    public static final int resourceId;

    /**
     * Plural that describes how many codes a picture holds.
     */
    public static final int code_count_description = R.plurals.code_count_description;

    static {
        resourceId = R.id.date_time;
    }

}
