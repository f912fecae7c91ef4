/*
 * Gson-mapped cloud response carrying category, status code, description, extra text, transaction
 * ID and the nested Result payload.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

/**
 * Extends CommonCloudResult; totalCostTime is the only mutable field, so it can be written after
 * deserialization.
 */
data class ShoppingAssistantResult(
    @SerializedName("category")
    val category: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("desc")
    val desc: String?,
    @SerializedName("ext")
    val ext: String?,
    @SerializedName("result")
    val result: Result?,
    @SerializedName("transactionId")
    val transactionId: String?,
    @SerializedName("totalCostTime")
    var totalCostTime: Long?
) : CommonCloudResult()
