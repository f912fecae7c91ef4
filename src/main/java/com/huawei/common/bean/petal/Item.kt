/*
 * Bundles ObjectX, ShoppingInfoItem and ImageInfoItem lists with deviceId and queryId, each
 * nullable.
 */
package com.huawei.common.bean.petal

data class Item(
    val deviceId: String?,
    val objects: List<ObjectX>?,
    val shoppingInfoItems: List<ShoppingInfoItem>?,
    val imageInfoItems: List<ImageInfoItem>?,
    val queryId: String?
)
