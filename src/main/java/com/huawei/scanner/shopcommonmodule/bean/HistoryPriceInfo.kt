package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

// 历史价格信息
data class HistoryPriceInfo(
    @SerializedName("currency")
    val currency: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("salePrice")
    val salePrice: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("timeStamp")
    val timeStamp: Double
)
