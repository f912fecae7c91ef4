package com.huawei.scanner.common.hagrequest

/**
 * 卡片内小图标描述对象
 */
data class SmallX(
    var heightPixels: Int? = 0,
    var type: String? = "",
    var url: String? = "",
    var widthPixels: Int? = 0
)
