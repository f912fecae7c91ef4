/*
 * Groups the string ids of the quick-pay screens: four pay-method names, IC_ aliases of them, a
 * default name, and the disclaimer texts split into parts.
 */
package com.huawei.scanner.quickpay;

/**
 * String ids of the quick-pay screens: the pay-method names and the disclaimer text.
 */
public final class PayResourceIds {
    public static final int aliPay = R.string.quick_pay_name_alipay;
    public static final int huaweiPay = R.string.quick_pay_name_huawei_pay;
    public static final int weChatPay = R.string.quick_pay_name_wechat_pay;
    public static final int unionPay = R.string.quick_pay_name_union_pay;
    /**
     * Each IC_ constant copies the string id of the matching name; IC_ALI_PAY equals aliPay, which
     * is R.string.quick_pay_name_alipay.
     */
    public static final int IC_ALI_PAY = aliPay;
    public static final int IC_HUAWEI_PAY = huaweiPay;
    public static final int IC_WEIXIN_PAY = weChatPay;
    public static final int IC_UNION_PAY = unionPay;
    public static final int defaultPayNameId = R.string.pay_quick_paymethod_default;
    public static final int disclaimer_title = R.string.disclaimer_title;
    public static final int agree_disclaimer = R.string.quick_pay_disclaimer_agree;
    public static final int disagree_disclaimer = R.string.quick_pay_disclaimer_disagree;
    public static final int transmission_sentence_2 = R.string.quick_pay_transmission_sentence_2;
    public static final int transmission_sentence_3 = R.string.quick_pay_transmission_sentence_3;
    /**
     * The statement is held as separate string ids per part, and nothing here joins them, so code
     * that shows it chooses which parts to use and in what order.
     */
    public static final int statement_first_part_1 = R.string.quick_pay_statement_first_part_1;
    public static final int statement_first_part_2 = R.string.quick_pay_statement_first_part_2;
    public static final int statement_second_part_1 = R.string.quick_pay_statement_second_part_1;
    public static final int statement_second_part_2 = R.string.quick_pay_statement_second_part_2;
    public static final int statement_second_part_3 = R.string.quick_pay_statement_second_part_3;
    public static final int agree_1 = R.string.quick_pay_agree_1;
    public static final int statement_fourth_part_1 = R.string.quick_pay_statement_fourth_part_1;
    public static final int statement_fourth_part_2 = R.string.quick_pay_statement_fourth_part_2;

    /**
     * Private constructor: the class only holds constants.
     */
    private PayResourceIds() {
    }
}
