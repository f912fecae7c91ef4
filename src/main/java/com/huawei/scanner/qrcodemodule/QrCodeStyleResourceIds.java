/*
 * Holds the alli_appearance style id as a constant, set once at class load.
 */
package com.huawei.scanner.qrcodemodule;

/**
 * 二维码模块风格类
 *
 */
public final class QrCodeStyleResourceIds {
    public static final int resourceId;
    static {
        resourceId = R.style.alli_appearance;
    }

}
