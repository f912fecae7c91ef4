package com.huawei.base;

/**
 * Drawable ids of the scalable image card.
 */
public final class AppContextHolder {
    public static final int ic_zoom_in = R.drawable.ic_zoom_in;

    public static final int ic_zoom_out = R.drawable.ic_zoom_out;

    private AppContextHolder() {
    }
}
