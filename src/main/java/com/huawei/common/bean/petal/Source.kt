package com.huawei.common.bean.petal

import com.google.gson.annotations.SerializedName

/**
 * shopping info source数据
 */
data class Source(
    val id: String,
    val name: String,
    val selected: String,
    @SerializedName("weburl")
    val webUrl: String? = ""
)
