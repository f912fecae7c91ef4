/*
 * Groups small, medium and large Image entries read by Gson from matching JSON keys; each may be
 * null.
 */
package com.huawei.scanner.shopcommonmodule.bean

import com.google.gson.annotations.SerializedName

data class ImageInfo(
    @SerializedName("small")
    val small: Image?,
    @SerializedName("medium")
    val medium: Image?,
    @SerializedName("large")
    val large: Image?
)
