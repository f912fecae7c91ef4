package com.huawei.scanner.common.hagrequest

/**
 * 组件点击的信息事件
 *
 * @property type 组件点击事件类型
 * @property action 组件点击事件回调
 */
data class ContentClickAction(
    /** 组件点击事件的类型 */
    var type: String? = "",

    /** 组件点击事件回调 */
    var action: Action? = null
)
