package com.huawei.support;

public final class ColorResources {
    // Color resource id used for link text on older EMUI versions.
    public static final int linkColor;

    static {
        // Literal resource id that BaseClickableSpan resolves through BaseAppUtil.getColorSafe.
        linkColor = 2131100965;
    }
}
