package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * OCR text.
 *
 * @param blocks OCR blocks
 * @param pageLanguage page language
 * @param probability probability
 * @param textRect rectangular text
 * @param value recognized text
 */
data class OcrText(
    @SerializedName("blocks")
    val blocks: List<Block>?,
    @SerializedName("pageLanguage")
    val pageLanguage: Int?,
    @SerializedName("probability")
    val probability: Int?,
    @SerializedName("textRect")
    val textRect: TextRect?,
    @SerializedName("value")
    val value: String?
)
