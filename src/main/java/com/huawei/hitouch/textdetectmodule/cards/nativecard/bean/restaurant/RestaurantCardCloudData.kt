/*
 * Holds a restaurant card as parsed from cloud JSON. Every field is nullable, and numbers,
 * coordinates and flags arrive as strings until RestaurantCardDataConverter turns them into typed,
 * non-null native data.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant

data class RestaurantCardCloudData(
    val address: String?,
    val avgCost: String?,
    val businessHours: String?,
    val categoryName: String?,
    val cityId: String?,
    val cityName: String?,
    val distance: String?,
    val lat: String?,
    val lng: String?,
    val id: String?,
    val imgUrls: Array<String>?,
    val phone: String?,
    val rate: String?,
    val shopId: String?,
    val shopName: String?,
    val hasDetail: String?,
    val webUrl: String?,
    val deepLinkUrl: String?,
    val meituanPackage: String?,
    val deepLinkUrlList: String?,
    val meituanPackageList: String?
)
