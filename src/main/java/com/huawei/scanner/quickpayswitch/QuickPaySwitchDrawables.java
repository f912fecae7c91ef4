package com.huawei.scanner.quickpayswitch;

/**
 * Drawable ids of the floating pay-method switch: the pay-method icons and the header arrow.
 */
public final class QuickPaySwitchDrawables {
    public static final int HUAWEI_PAY_ICON = R.drawable.ic_huawei_pay;
    public static final int ALI_PAY_ICON = R.drawable.ic_ali_pay;
    public static final int WEIXIN_PAY_ICON = R.drawable.ic_weixin_pay;
    public static final int UNION_PAY_ICON = R.drawable.ic_union_pay;
    public static final int ic_arrow_fixed = R.drawable.ic_quick_pay_arrow_fixed;
    public static final int ic_arrow_expand = R.drawable.ic_quick_pay_arrow_expand;
    public static final int ic_arrow_collapse = R.drawable.ic_quick_pay_arrow_collapse;

    private QuickPaySwitchDrawables() {
    }
}
