/*
 * Drawable ids of four pay methods, each reachable under two names: an upper-case constant and a
 * camel-case alias.
 */
package com.huawei.scanner.quickpay;

/**
 * Icon (drawable) ids of the pay methods, one per wallet category.
 */
public final class PayCategory {
    public static final int ALIPAY = R.drawable.ic_ali_pay;
    public static final int HUAWEIPAY = R.drawable.ic_huawei_pay;
    public static final int WEIXIN = R.drawable.ic_weixin_pay;
    public static final int UNIONPAY = R.drawable.ic_union_pay;
    /**
     * Each alias holds the same value as its upper-case constant, so both names resolve to one
     * icon.
     */
    public static final int aliPay = ALIPAY;
    public static final int huaweiPay = HUAWEIPAY;
    public static final int weChatPay = WEIXIN;
    public static final int unionPay = UNIONPAY;

    private PayCategory() {
    }
}
