/*
 * Gson-mapped pair of final and original price strings, either possibly absent.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class CouponInfo(
    @SerializedName("finalPrice")
    val finalPrice: String?,
    @SerializedName("originPrice")
    val originPrice: String?
)
