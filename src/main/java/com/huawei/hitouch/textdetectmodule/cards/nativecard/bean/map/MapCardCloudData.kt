/*
 * Nullable map card fields as parsed from the cloud JSON.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.map

data class MapCardCloudData(
    val dizhi: String?,
    val displayName: String?,
    val address: String?,
    val lng: String?,
    val lat: String?
)
