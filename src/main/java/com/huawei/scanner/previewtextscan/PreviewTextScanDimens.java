/*
 * Gives the live text scan views named handles on dimension resources; several names share one
 * resource, so changing that resource changes every name that points to it.
 */
package com.huawei.scanner.previewtextscan;

/**
 * Dimension resource ids of the live text scan: the tracking box, its corners and shadow, the
 * text padding and the magnifier.
 */
public final class PreviewTextScanDimens {
    /**
     * trackingStrokeWidth, trackingStrokeDimension and trackingPaintStrokeWidth all hold the same
     * stroke width id.
     */
    public static final int trackingStrokeWidth = R.dimen.preview_text_scan_tracking_stroke_width;
    public static final int trackingStrokeDimension = R.dimen.preview_text_scan_tracking_stroke_width;
    public static final int trackingPaintStrokeWidth = R.dimen.preview_text_scan_tracking_stroke_width;
    /**
     * trackingRadiusLength and trackingDimension share the radius length id.
     */
    public static final int trackingRadiusLength = R.dimen.preview_text_scan_tracking_radius_length;
    public static final int trackingDimension = R.dimen.preview_text_scan_tracking_radius_length;
    /**
     * trackingCornerLength and layoutDimension share the corner length id.
     */
    public static final int trackingCornerLength = R.dimen.preview_text_scan_tracking_corner_length;
    public static final int layoutDimension = R.dimen.preview_text_scan_tracking_corner_length;
    public static final int trackingShadowElevation = R.dimen.preview_text_scan_tracking_shadow_elevation;
    public static final int minTracking = R.dimen.preview_text_scan_min_tracking;
    public static final int textPadding = R.dimen.preview_text_scan_text_padding;
    public static final int magnifierRadius = R.dimen.preview_text_scan_magnifier_radius;

    private PreviewTextScanDimens() {
    }
}
