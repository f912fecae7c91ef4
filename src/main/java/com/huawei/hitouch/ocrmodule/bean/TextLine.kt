/*
 * Gson model of one recognized text line: its string value, elements, bounding rectangle and
 * corner points, with language, cluster and prefix identifiers.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, since Gson leaves a property null when its JSON key is missing.
 */
data class TextLine(

        @SerializedName("clusterId")
        val clusterId: Int?,
        @SerializedName("cornerPoints")
        val cornerPoints: List<CornerPoint>?,
        @SerializedName("elements")
        val elements: List<Element>?,
        @SerializedName("languageType")
        val languageType: Int?,
        @SerializedName("lineRect")
        val lineRect: LineRect?,
        @SerializedName("prefixId")
        val prefixId: String?,
        @SerializedName("probability")
        val probability: Int?,
        @SerializedName("value")
        val value: String?
)
