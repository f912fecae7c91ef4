/*
 * Holds the total count from JSON as a nullable Double.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName("total")
    val total: Double?
)
