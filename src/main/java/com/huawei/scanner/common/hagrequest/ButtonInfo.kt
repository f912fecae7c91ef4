package com.huawei.scanner.common.hagrequest

/**
 * Button信息，其中包含文字、按钮位置和图片链接
 *
 * @property buttonText 按钮显示文字
 * @property buttonPosition 按钮位置
 * @property imageUrl 按钮图标显示url
 */
data class ButtonInfo(
    /** 按钮显示文字 */
    var buttonText: String? = "",

    /** 按钮位置 */
    var buttonPosition: Int? = 0,

    /** 按钮图片 */
    var imageUrl: String? = ""
)
