package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Object rectangular.
 *
 * @param bottom bottom
 * @param left left
 * @param right right
 * @param top top point of the object
 */
data class ObjectRect (
    @SerializedName("left")
    val left: Int?,
    @SerializedName("top")
    val top: Int?,
    @SerializedName("right")
    val right: Int?,
    @SerializedName("bottom")
    val bottom: Int?
)
