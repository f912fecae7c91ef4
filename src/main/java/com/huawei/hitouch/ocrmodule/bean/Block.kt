/*
 * Gson model of one OCR text block: its corner points, probability, text lines and combined text
 * value, all nullable.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class Block(
    @SerializedName("cornerPoints")
    val cornerPoints: List<CornerPoint>?,
    @SerializedName("probability")
    val probability: Int?,
    @SerializedName("textLines")
    val textLines: List<TextLine>?,
    @SerializedName("value")
    val value: String?
)
