/*
 * Holds two resource ids, a drawable and a dimension, as constants.
 */
package com.huawei.scanner.quickpayswitch;

/**
 * 支付相关资源ID
 *
 */
public final class QuickPayResIds {
    public static final int resId = R.drawable.img_tip_dark;
    public static final int collapsed_height = R.dimen.quick_pay_switch_collapsed_height;
}
