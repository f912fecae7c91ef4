/*
 * Describes one banner that Gson fills from JSON keys matching each property name.
 */
package com.huawei.scanner.common.hagrequest

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so JSON missing a key keeps its empty or zero default, while an
 * explicit JSON null yields null.
 */
data class BannerInfo(
    /**
     * item id.
     */
    @SerializedName("itemId") val itemId: String? = "",
    @SerializedName("type") val type: Int? = 0,
    @SerializedName("bgdUrl") val bgdUrl: String? = "",
    @SerializedName("iconUrl") val iconUrl: String? = "",
    @SerializedName("title")val title: String? = "",
    @SerializedName("clickThroughUrl") val clickThroughUrl: String? = "",
    @SerializedName("deeplinkUrl") val deeplinkUrl: String? = ""
)
