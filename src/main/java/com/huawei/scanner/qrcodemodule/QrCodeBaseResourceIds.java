/*
 * Holds the alli_free_scrollview view id as a constant, set once at class load.
 */
package com.huawei.scanner.qrcodemodule;

/**
 * 二维码模块
 *
 */
public final class QrCodeBaseResourceIds {

    public static final int resourceId;
    static {
        resourceId = R.id.alli_free_scrollview;
    }

}
