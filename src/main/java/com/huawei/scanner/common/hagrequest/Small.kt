package com.huawei.scanner.common.hagrequest

/**
 * 小图标描述信息
 */
data class Small(
    var heightPixels: Int? = 0,
    var type: String? = "",
    var url: String? = "",
    var buttonType: String? = "",
    var widthPixels: Int? = 0
)
