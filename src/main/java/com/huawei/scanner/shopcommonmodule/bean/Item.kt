/*
 * Pairs a Pagination with a list of ShoppingInfoItem, both nullable, as Gson reads them from JSON.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("pagination")
    val pagination: Pagination?,
    @SerializedName("shoppingInfoItems")
    val shoppingInfoItems: List<ShoppingInfoItem>?
)
