/*
 * Nullable string holder for one tourist point of interest from the cloud, before conversion into
 * native card fields.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist

/**
 * Every field stays a String, including coordinates and the two flags.
 */
data class TouristCardCloudData (
        val id: String?,
        val poiId: String?,
        val poiName: String?,
        val poiUrl: String?,
        val logo: String?,
        val score: String?,
        val address: String?,
        val openTime: String?,
        val ticket: String?,
        val telephone: String?,
        val lng: String?,
        val lat: String?,
        val deeplink: String?,
        val isHag: String?,
        val hasDetail: String?
)
