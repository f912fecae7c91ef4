/*
 * Exposes the layout_bottom view id as one static constant.
 */
package com.huawei.scanner.classify;

public final class ClassifyViewId {
    public static final int resId;

    static {
        resId = R.id.layout_bottom;
    }
}
