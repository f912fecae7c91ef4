package com.huawei.scanner.common.hagrequest

/**
 * 中图标描述对象
 */
data class Medium(
    var heightPixels: Int? = 0,
    var type: String? = "",
    var url: String? = "",
    var widthPixels: Int? = 0
)
