/*
 * Each constant equals the generated R.layout id of the same name, and the class cannot be
 * instantiated.
 */
package com.huawei.scanner.quickpay;

/**
 * Layout ids of the quick-pay screens.
 */
public final class QuickPayLayouts {
    public static final int activity_quick_pay_disclaimer = R.layout.activity_quick_pay_disclaimer;
    public static final int item_pay_method = R.layout.item_pay_method;

    private QuickPayLayouts() {
    }
}
