package com.huawei.base;

/**
 * Animator ids of the segment card chips.
 */
public final class PermissionExitHelper {
    public static final int chipAnimatorRes = R.animator.chip_click;

    private PermissionExitHelper() {
    }
}
