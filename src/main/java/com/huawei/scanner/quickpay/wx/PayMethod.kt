package com.huawei.scanner.quickpay.wx

/**
 * code is only a constructor parameter, not a property, so it cannot be read back.
 */
enum class PayMethod(code: Int) {

    // 未选择
    UNSELECT(0),

    // 华为支付
    HUAWEI_PAY(1),

    // 支付宝
    ALI_PAY(2),

    // 微信支付
    WEIXIN_PAY(3),

    // 银联支付
    UNION_PAY(4),

    // 境外华为支付
    HUAWEI_OUT_PAY(5),

    // 境外支付宝
    ALI_OUT_PAY(6)
}
