package com.huawei.common.bean.petal

/**
 * shopping info data数据
 */
data class ShopData(
    val cpId: String?,
    val displayName: String?,
    val height: Int?,
    val icon: String?,
    val imageLink: String?,
    val imageLinkTp: String?,
    val imageUrl: String?,
    val mobileLink: String?,
    val oriImageUrl: String?,
    val price: String?,
    val priceCurrency: String?,
    val priceNum: Double?,
    val salePrice: String?,
    val salePriceCurrency: String?,
    val salePriceNum: Double?,
    val sourceType: Int?,
    val storeId: String?,
    val title: String?,
    val hashId: String?,
    val url: String?,
    val width: Int?
)
