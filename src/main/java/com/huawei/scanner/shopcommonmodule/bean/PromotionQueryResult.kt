package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

// Promotion query result
data class PromotionQueryResult(
    @SerializedName("commercialInfo")
    val commercialInfo: CommercialInfo?,
    @SerializedName("needReceipt")
    val needReceipt: Boolean?,
    @SerializedName("source")
    val source: String?
)
