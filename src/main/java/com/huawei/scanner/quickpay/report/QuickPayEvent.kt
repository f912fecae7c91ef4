package com.huawei.scanner.quickpay.report

/**
 * 快速支付事件
 *
 */
enum class QuickPayEvent(val code: Int) {
    /**
     * The code is the id sent with the report. Codes skip values and are not in declaration order,
     * so report code and never ordinal.
     */
    QUICK_PAY_OPEN(281), // 开启一码付
    QUICK_PAY_OPEN_STATUS(282), // 开启一码付状态
    QUICK_PAY_SWITCH(283),
    QUICK_PAY_DEFAULT_PAYMENT(284), // 设置默认支付
    QUICK_PAY_PAYMENT(285), // 一码付支付
    QUICK_PAY_CANCEL_BOX(287), // 取消声明框
    QUICK_PAY_DISCLAIMER(288), // 声明框点击
    QUICK_PAY_PAY_SUCCESS(290), // 一码付支付结果
    QUICK_PAY_DIALOG(291), // 一码付引导框
    QUICK_PAY_EXTERNAL_ERROR(614), // 对外付码错误
    QUICK_PAY_NEGATIVE(315), // 一码付单次误报
    QUICK_PAY_CONTINUOUS_NEGATIVE(316), // 一码付连续误报
    QUICK_PAY_INTERCEPT_START(317) // 一码付拦截开始
}
