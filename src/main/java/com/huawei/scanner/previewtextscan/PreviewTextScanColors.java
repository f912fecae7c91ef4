package com.huawei.scanner.previewtextscan;

/**
 * Colour resource ids of the live text scan tracking box and the gray overlay around it.
 */
public final class PreviewTextScanColors {
    public static final int trackingColor = R.color.preview_text_scan_tracking;
    public static final int trackingShadow = R.color.preview_text_scan_tracking_shadow;
    public static final int grayBackground = R.color.preview_text_scan_gray_background;

    private PreviewTextScanColors() {
    }
}
