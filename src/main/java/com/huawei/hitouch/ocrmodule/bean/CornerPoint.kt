/*
 * Gson model of one integer corner point, coordinates nullable.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class CornerPoint(
    @SerializedName("x")
    val x: Int?,
    @SerializedName("y")
    val y: Int?
)
