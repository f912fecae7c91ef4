/*
 * Constants copied from R.id so quick-pay code reads its view ids from one class; each equals the
 * generated id of the same name.
 */
package com.huawei.scanner.quickpay;

/**
 * View ids of the quick-pay disclaimer and the pay-method rows.
 */
public final class IdRes {
    public static final int toolbar = R.id.toolbar;
    public static final int disclaimer_content = R.id.disclaimer_content;
    public static final int disclaimer_scroll_view = R.id.disclaimer_scroll_view;
    public static final int pay_method_icon = R.id.pay_method_icon;
    public static final int pay_method_name = R.id.pay_method_name;
    public static final int pay_method_radio = R.id.pay_method_radio;

    /**
     * Private constructor: the class only holds constants and cannot be instantiated from outside.
     */
    private IdRes() {
    }
}
