/*
 * Maps string resources of the code module to constants the code reads, from eleven parcel
 * tracking states through code selection and product list labels to web site safety and WeChat
 * tips.
 */
package com.huawei.scanner.qrcodemodule;

/**
 * String ids of the code module: parcel states, code selection, product list and pay tips.
 */
public final class QrCodeResources {
    /**
     * The eleven express_state constants keep their resource names, so each one can be found by
     * the same name in the string resources.
     */
    public static final int express_state_no_express = R.string.express_state_no_express;
    public static final int express_state_consign = R.string.express_state_consign;
    public static final int express_state_accept = R.string.express_state_accept;
    public static final int express_state_transport = R.string.express_state_transport;
    public static final int express_state_delivering = R.string.express_state_delivering;
    public static final int express_state_check_agent = R.string.express_state_check_agent;
    public static final int express_state_agent = R.string.express_state_agent;
    public static final int express_state_finish = R.string.express_state_finish;
    public static final int express_state_reject = R.string.express_state_reject;
    public static final int express_state_failed = R.string.express_state_failed;
    public static final int express_state_return = R.string.express_state_return;
    public static final int select_code_tip = R.string.select_code_tip;
    public static final int code_label_description = R.string.code_label_description;
    /**
     * From here the constant names differ from the resource names: countDefault reads
     * commodity_count_default, priceUnavailable reads shopping_unknown_price and
     * wechatNotInstalledTip reads weixin_not_installed, so search by the resource name on the
     * right.
     */
    public static final int countDefault = R.string.commodity_count_default;
    public static final int countSuffix = R.string.commodity_count_suffix;
    public static final int goodRateSuffix = R.string.commodity_good_rate_suffix;
    public static final int selfSupportText = R.string.commodity_self_support;
    public static final int priceUnavailable = R.string.shopping_unknown_price;
    public static final int safeUriDescription = R.string.web_site_safe;
    public static final int unsafeUriDescription = R.string.web_site_not_safe;
    public static final int wechatNotInstalledTip = R.string.weixin_not_installed;

    private QrCodeResources() {
    }
}
