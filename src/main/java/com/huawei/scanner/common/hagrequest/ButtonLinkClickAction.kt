package com.huawei.scanner.common.hagrequest

/**
 * 当前跳转机制的选择动作
 *
 * @property type 操作的类型
 */
data class ButtonLinkClickAction(
    /**
     * 选择动作的类型
     */
    var type: String? = ""
)
