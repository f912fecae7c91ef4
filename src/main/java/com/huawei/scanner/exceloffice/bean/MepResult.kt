package com.huawei.scanner.exceloffice.bean

import com.google.gson.annotations.SerializedName

/**
 * MepResult
 */
data class MepResult(
    @SerializedName("mepDes")
    val mepDes: String? = "",
    @SerializedName("mepStatusCode")
    val mepStatusCode: String? = "",
    @SerializedName("mepResultContent")
    val mepResultContent: List<MepResultContent>? = emptyList()
)
