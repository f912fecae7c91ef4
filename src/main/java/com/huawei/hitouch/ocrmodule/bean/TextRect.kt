/*
 * Same four nullable edges as SectionRect, filled by Gson from the keys bottom, left, right and
 * top.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class TextRect(
    @SerializedName("bottom")
    val bottom: Int?,
    @SerializedName("left")
    val left: Int?,
    @SerializedName("right")
    val right: Int?,
    @SerializedName("top")
    val top: Int?
)
