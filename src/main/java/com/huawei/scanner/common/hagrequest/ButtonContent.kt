package com.huawei.scanner.common.hagrequest

/**
 * Button name和clickAction。
 *
 * @property clickAction Button点击事件，包括type
 */
data class ButtonContent(
    /**
     * Button事件
     */
    var clickAction: ClickAction? = ClickAction(),

    /**
     * Button文案
     */
    var name: String? = ""
)
