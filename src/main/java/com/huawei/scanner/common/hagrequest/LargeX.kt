/*
 * Same four nullable fields as Large; defaults are zero or empty strings.
 */
package com.huawei.scanner.common.hagrequest

data class LargeX(
        var heightPixels: Int? = 0,
        var type: String? = "",
        var url: String? = "",
        var widthPixels: Int? = 0
)
