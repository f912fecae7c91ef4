/*
 * Holds one card record in its cloud form, with every field nullable; DouYinCardDataConverter maps
 * it to DouYinNativeCardData, turning nulls into empty strings and dropping records that carry an
 * address.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin

data class DouYinCardCloudData(
    val id: String?,
    val originCode: String?,
    val owner: String?,
    val image: String?,
    val size: String?,
    val description: String?,
    val updateTime: String?,
    val title: String?,
    val subTitle: String?,
    val contentType: String?,
    val deepLinkUrl: String?,
    val webURL: String?,
    val appPackage: String?,
    val cpName: String?,
    val logoUrl: String?,
    val address: String?
)
