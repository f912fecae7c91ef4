/*
 * Exposes the layout_bottom layout resource id as one static constant.
 */
package com.huawei.scanner.classify;

public final class ClassifyLayoutResId {
    public static final int resId;

    static {
        resId = R.layout.layout_bottom;
    }
}
