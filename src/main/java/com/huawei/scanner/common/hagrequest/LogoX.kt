/*
 * Same four nullable fields as Logo; defaults are zero or empty strings.
 */
package com.huawei.scanner.common.hagrequest

data class LogoX(
        var heightPixels: Int? = 0,
        var type: String? = "",
        var url: String? = "",
        var widthPixels: Int? = 0
)
