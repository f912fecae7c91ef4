/*
 * Alipay display modes. Each number is a plain constructor argument, not a readable property.
 */
package com.huawei.scanner.quickpay.wx

enum class AlipayDisplayMode(mode: Int) {
    // 不展示支付宝
    NOT_SHOW_ALIPAY(0),

    // 只展示支付宝支付
    ONLY_SHOW_ALIPAY(1),

    // 优先展示华为支付
    PRIORY_SHOW_HWPAY(3),

    // 华为支付未登录
    NOT_LOGIN_HWPAY(4)
}
