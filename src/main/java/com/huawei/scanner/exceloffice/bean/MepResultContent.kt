package com.huawei.scanner.exceloffice.bean

import com.google.gson.annotations.SerializedName

/**
 * MepResultContent
 */
data class MepResultContent(
    @SerializedName("requestId")
    val requestId: String? = "",
    @SerializedName("statusCode")
    val statusCode: Double? = 0.0,
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("tableFile")
    val tableFile: String? = "",
    @SerializedName("tableHtml")
    val tableHtml: String? = "",
    @SerializedName("tableInfos")
    val tableInfos: List<Any?>? = null,
)
