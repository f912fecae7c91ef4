/*
 * Holds pixel height and width, type and url, nullable, defaulting to zero or empty.
 */
package com.huawei.scanner.common.hagrequest

data class Logo(
        var heightPixels: Int? = 0,
        var type: String? = "",
        var url: String? = "",
        var widthPixels: Int? = 0
)
