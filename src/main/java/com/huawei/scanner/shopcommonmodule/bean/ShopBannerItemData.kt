/*
 * Describes one shop banner: its image and text, validity times, H5 and deep links with a target
 * package, and tracking IDs and monitor links.
 */
package com.huawei.scanner.shopcommonmodule.bean

/**
 * Every parameter defaults to an empty string or false, so callers can set only the fields they
 * have.
 */
data class ShopBannerItemData(
    val applyTime: String = "",
    val expiredTime: String = "",
    val imgUrl: String = "",
    val content: String = "",
    val h5Link: String = "",
    val deepLink: String = "",
    val packageName: String = "",
    val contentId: String = "",
    val activityId: String = "",
    val actionId: String = "",
    val abilityId: String = "",
    val bannerDesc: String = "",
    val needReceipt: Boolean = false,
    val exposureMonitorLink: String = "",
    val bannerName: String = "",
    val clickMonitorLink: String = "",
    val promotionTraceId: String = "",
    val commercialType: String = "",
    val hagAdContent: String = ""
)
