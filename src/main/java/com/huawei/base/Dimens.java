package com.huawei.base;

/**
 * Dimension ids of the custom action area.
 */
public final class Dimens {
    public static final int customActionBarMargin = R.dimen.custom_action_bar_margin;

    private Dimens() {
    }
}
