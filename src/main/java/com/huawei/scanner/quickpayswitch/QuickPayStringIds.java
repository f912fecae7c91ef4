/*
 * Holds two string resource ids and two layout resource ids as constants.
 */
package com.huawei.scanner.quickpayswitch;

/**
 * 支付相关字符串
 *
 */
public final class QuickPayStringIds {
    public static final int firstResId = R.string.device_setting;
    public static final int secondResId = R.string.payment_card;
    public static final int quick_pay_switch_window = R.layout.quick_pay_switch_window;
    public static final int quick_pay_item = R.layout.quick_pay_item;
}
