package com.huawei.scanner.paymodule;

/**
 * Name string ids of the pay methods offered in the pay-method dialog.
 */
public final class PayTextIds {
    public static final int alipayName = R.string.quick_pay_name_alipay;
    public static final int wechatPayName = R.string.quick_pay_name_wechat_pay;
    public static final int huaweiPayName = R.string.quick_pay_name_huawei_pay;
    public static final int honorPayName = R.string.pay_method_name_honor_pay;

    private PayTextIds() {
    }
}
