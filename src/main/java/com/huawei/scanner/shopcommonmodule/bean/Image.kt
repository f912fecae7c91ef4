package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

// 图片信息
data class Image(
    @SerializedName("url")
    val url: String?,
    @SerializedName("heightPixels")
    val heightPixels: String?,
    @SerializedName("widthPixels")
    val widthPixels: String?
)
