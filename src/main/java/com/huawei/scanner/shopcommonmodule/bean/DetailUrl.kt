package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

// 点击跳转
data class DetailUrl(
    @SerializedName("deepLink")
    val deepLink: DeepLink?,
    @SerializedName("quickApp")
    val quickApp: QuickApp?,
    @SerializedName("webURL")
    val webURL: String?
)
