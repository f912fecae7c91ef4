/*
 * Gson-mapped sales figures, with the sold count kept as text and the total as an Int.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class Sales(
    @SerializedName("soldNum")
    val soldNum: String?,
    @SerializedName("total")
    val total: Int?
)
