/*
 * Gson model of one detected region: a category code, its Float probability and its corner points.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class RoiDetectLabel(

    @SerializedName("category")
    val category: Int?,
    @SerializedName("categoryProbability")
    val categoryProbability: Float?,
    @SerializedName("cornerPoints")
    val cornerPoints: List<CornerPoint>?
)
