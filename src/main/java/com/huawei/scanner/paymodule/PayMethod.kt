package com.huawei.scanner.paymodule

/**
 * 支付方式
 * @param code 支付方式编码
 */
enum class PayMethod(val code: Int) {
    /**
     * These codes are persisted and reported. Changing them alters stored values.
     */
    UNSELECT(0),
    HUAWEI_PAY(1),
    ALI_PAY(2),
    WEIXIN_PAY(3)
}
