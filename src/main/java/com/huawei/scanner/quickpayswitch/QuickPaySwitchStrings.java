/*
 * Re-exports the switch's string resources as int constants: one display name per pay method, the
 * title in two forms, and a loading message.
 */
package com.huawei.scanner.quickpayswitch;

/**
 * String ids of the floating pay-method switch.
 */
public final class QuickPaySwitchStrings {
    public static final int HUAWEI_PAY_NAME = R.string.quick_pay_name_huawei_pay;
    public static final int ALI_PAY_NAME = R.string.quick_pay_name_alipay;
    public static final int WEIXIN_PAY_NAME = R.string.quick_pay_name_wechat_pay;
    public static final int UNION_PAY_NAME = R.string.quick_pay_name_union_pay;
    /**
     * Both LOGO_RES constants are string ids, the switch title and its choose variant, not image
     * ids.
     */
    public static final int LOGO_RES_ENABLED = R.string.quick_pay_switch_title;
    public static final int LOGO_RES_DISABLED = R.string.quick_pay_switch_title_choose;
    public static final int loading_toast = R.string.quick_pay_switch_loading;

    private QuickPaySwitchStrings() {
    }
}
