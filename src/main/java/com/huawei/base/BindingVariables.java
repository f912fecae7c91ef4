package com.huawei.base;

/**
 * Data-binding variable ids of the page index binding; 0 is reserved for _all.
 */
public final class BindingVariables {
    public static final int _all = 0;

    public static final int state = 17;

    private BindingVariables() {
    }
}
