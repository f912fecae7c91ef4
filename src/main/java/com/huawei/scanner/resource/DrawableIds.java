package com.huawei.scanner.resource;

import com.huawei.scanner.R;

/**
 * Drawable resource ids of the app shortcuts, the crop corner mark and the feedback image placeholder.
 */
public final class DrawableIds {
    public static final int iconScanning = R.drawable.read_later_shortcut_icon;
    public static final int iconDefault = R.drawable.shortcut_icon;
    public static final int iconSafe = R.drawable.ic_doc_scan_shortcut;
    public static final int floatCorner = R.drawable.crop_float_corner;
    public static final int imagePlaceholder = R.drawable.placeholder;

    private DrawableIds() {
    }
}
