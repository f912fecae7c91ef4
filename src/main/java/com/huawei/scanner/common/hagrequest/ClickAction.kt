package com.huawei.scanner.common.hagrequest

/**
 * 点击动作的信息
 *
 * @property type 点击事件的类型
 */
data class ClickAction(
    /**
     * Button点击动作的类型
     */
    var type: String? = ""
)
