package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Line rectangular.
 *
 * @param bottom bottom
 * @param left left
 * @param right right
 * @param top top point of a line
 */
data class LineRect (
    @SerializedName("bottom")
    val bottom: Int?,
    @SerializedName("left")
    val left: Int?,
    @SerializedName("right")
    val right: Int?,
    @SerializedName("top")
    val top: Int?
)
