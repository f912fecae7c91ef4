/*
 * Gson model of a rectangle read from the JSON keys bottom, left, right and top; any edge may be
 * null.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class SectionRect(
    @SerializedName("bottom")
    val bottom: Int?,
    @SerializedName("left")
    val left: Int?,
    @SerializedName("right")
    val right: Int?,
    @SerializedName("top")
    val top: Int?
)
