package com.huawei.scanner.paymodule

/**
 * 支付弹框点击状态
 */
enum class PayClickStatus {
    // 未点击
    CLICK_STATUS_NO,
    // 点击item
    CLICK_STATUS_ITEM,
    // 点击叉
    CLICK_STATUS_CANCEL
}
