/*
 * One whitelist entry: a code substring and an optional cache time in milliseconds.
 */
package com.huawei.scanner.paymodule.alipay

import com.google.gson.annotations.SerializedName

data class AliPayWhiteListItem(
    @SerializedName("code")
    val code: String,
    @SerializedName("cacheTime")
    val cacheTime: Long?
)
