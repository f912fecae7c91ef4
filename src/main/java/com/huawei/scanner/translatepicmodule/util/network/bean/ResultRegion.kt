/*
 * Describes a translated text region with its layout, colours and lines, as read from JSON.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Only lineHeight and textAlign map to renamed JSON keys, and textAlign, typed Any, accepts any
 * JSON shape.
 */
data class ResultRegion(
        val boundingBox: String,
        val color: String,
        val colors: List<String>,
        val context: String,
        val dir: String,
        val lang: String,
        @SerializedName("lineheight")
        val lineHeight: Int,
        val lines: List<LineX>,
        val linesCount: Int,
        @SerializedName("text_align")
        val textAlign: Any,
        val tranContent: String
)
