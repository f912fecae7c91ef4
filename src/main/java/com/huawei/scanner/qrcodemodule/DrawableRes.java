package com.huawei.scanner.qrcodemodule;

/**
 * Drawable ids of the parcel logo, the code selection marks and the product thumbnail.
 */
public final class DrawableRes {
    public static final int express_logo_default = R.drawable.express_logo_default;
    public static final int ic_mark = R.drawable.ic_mark;
    public static final int ic_mark_multi = R.drawable.ic_mark_multi;
    public static final int placeholder = R.drawable.placeholder;

    private DrawableRes() {
    }
}
