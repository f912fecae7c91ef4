/*
 * Describes one recognised text line, with its words, as read from JSON.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName

/**
 * textAlign is typed Any, so any JSON shape fits.
 */
data class Line(
    val boundingBox: String,
    @SerializedName("dir")
    val direction: String,
    val firstLine: Boolean,
    @SerializedName("lang")
    val language: String,
    val lineSpace: Double,
    val text: String,
    val textHeight: Int,
    @SerializedName("text_align")
    val textAlign: Any,
    val words: List<Word>
)
