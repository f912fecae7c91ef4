/*
 * Exposes one integer resource id, assigned once at class initialization.
 */
package com.huawei.scanner.classify;

public final class ClassifyLayoutId {
    public static final int resId;

    static {
        resId = 2131166480;
    }
}
