/*
 * Gson model of one detected clothing item: its category, its probability, and box edges as
 * floats, each nullable.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class ClothingDetectResultItem(
    @SerializedName("category") val category: Int?,
    @SerializedName("categoryProbability") val categoryProbability: Float?,
    @SerializedName("top") val top: Float?,
    @SerializedName("left") val left: Float?,
    @SerializedName("bottom") val bottom: Float?,
    @SerializedName("right") val right: Float?
)
