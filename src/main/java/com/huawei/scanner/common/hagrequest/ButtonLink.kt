package com.huawei.scanner.common.hagrequest

/**
 * 跳转机制，包含选择动作和名称
 *
 * @property clickAction 选择动作
 */
data class ButtonLink(
    /**
     * 选择动作
     */
    var clickAction: ButtonLinkClickAction? = ButtonLinkClickAction(),

    /** 当前跳转机制的名称 */
    var name: String? = ""
)
