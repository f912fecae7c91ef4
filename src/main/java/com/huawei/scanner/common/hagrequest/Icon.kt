/*
 * Holds an icon's pixel size, type and URL, with every field nullable and defaulting to zero or
 * empty.
 */
package com.huawei.scanner.common.hagrequest

data class Icon(
    var heightPixels: Int? = 0,
    var type: String? = "",
    var url: String? = "",
    var widthPixels: Int? = 0
)
