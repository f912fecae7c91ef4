package com.huawei.common.bean.petal

/**
 * shopping info item数据
 */
data class ShoppingInfoItem(
    val category: List<Category>?,
    val data: List<ShopData>?,
    val source: List<Source>?,
    val srcid: Int?
)
