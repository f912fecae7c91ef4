/*
 * Gson-mapped payload that pairs item entries with promotion query results.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Either list is null when its JSON key is absent.
 */
data class Result(
    @SerializedName("items")
    val items: List<Item>?,
    @SerializedName("promotionQueryResults")
    val promotionQueryResults: List<PromotionQueryResult>?
)
