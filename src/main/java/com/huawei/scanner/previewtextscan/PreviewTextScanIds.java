/*
 * Holds the alli_scan_btn view id as a constant, set once at class load.
 */
package com.huawei.scanner.previewtextscan;

public final class PreviewTextScanIds {
    public static final int resourceId;
    static {
        resourceId = R.id.alli_scan_btn;
    }
}
