/*
 * Holds pixel height and width, type and url; defaults are zero or empty strings.
 */
package com.huawei.scanner.common.hagrequest

data class Large(
        var heightPixels: Int? = 0,
        var type: String? = "",
        var url: String? = "",
        var widthPixels: Int? = 0
)
