/*
 * Describes one shopping search result as Gson reads it from JSON: product name and price range,
 * store and provider details, images, sales, coupons, tags and price history. It only holds data,
 * and nested values come from sibling bean types such as TagInfo.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class ShoppingInfoItem(
    @SerializedName("name")  // 商品名称
    val name: String?,
    @SerializedName("minPrice")  // 商品价格最小值
    val minPrice: Double?,
    @SerializedName("maxPrice")  // 商品价格最大值
    val maxPrice: Double?,
    @SerializedName("priceUnit")
    val priceUnit: String?,
    @SerializedName("storeId")
    val storeId: String?,
    @SerializedName("storeName")
    val storeName: String?,
    @SerializedName("similarity")  // 相似度
    val similarity: String?,
    @SerializedName("detailUrl")  // 商品详情
    val detailUrl: DetailUrl?,
    @SerializedName("defaultUrl")
    val defaultUrl: String?,
    @SerializedName("mainImage")
    val mainImage: ImageInfo?,
    @SerializedName("provider")
    val provider: String?,
    @SerializedName("providerIcon")
    val providerIcon: ImageInfo?,
    @SerializedName("sales")  // 商品销量
    val sales: Sales?,
    @SerializedName("skuId")  // 唯一id
    val skuId: String?,
    @SerializedName("couponInfo")  // 优惠券信息列表
    val couponInfoList: List<CouponInfo>?,
    @SerializedName("brand")  // 品牌
    val brand: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("box")
    val box: String?,
    @SerializedName("offerId")
    val offerId: String?,
    @SerializedName("selfSupport")  // 自营标记
    val selfSupport: String?,
    @SerializedName("tagInfo")  // 标签信息
    val tagInfo: TagInfo?,
    @SerializedName("extendInfo")  // 扩展商品信息
    val extendInfo: String?,
    @SerializedName("historyPriceInfo")  // 历史价格信息
    val historyPriceInfo: List<HistoryPriceInfo>,
    @SerializedName("historyPriceFlag")
    val historyPriceFlag:String?,
    @SerializedName("goodCount") // 商品好评度
    val goodCount: Double?,
)
