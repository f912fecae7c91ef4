/*
 * Holds one line of a result region, like Line but with no direction or alignment, and with WordX
 * words.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName

data class LineX(
    val boundingBox: String,
    val firstLine: Boolean,
    @SerializedName("lang")
    val language: String,
    val lineSpace: Double,
    val text: String,
    val textHeight: Int,
    val words: List<WordX>
)
