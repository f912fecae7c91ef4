/*
 * Holds an image's pixel size, type and URL, with the same nullable fields and defaults as Icon.
 */
package com.huawei.scanner.common.hagrequest

data class Image(
    var heightPixels: Int? = 0,
    var type: String? = "",
    var url: String? = "",
    var widthPixels: Int? = 0
)
