/*
 * Response model filled by Gson. The SerializedName annotations map JSON keys such as RequestId,
 * image_size, lanFrom, lanTo, render_image and resRegions onto Kotlin names. Every other field is
 * read from a key with its own name.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName

data class YouDaoTranslateResult(
    @SerializedName("RequestId")
    val requestId: String,
    val errorCode: String,
    val exif: String,
    @SerializedName("image_size")
    val imageSize: List<Int>,
    @SerializedName("lanFrom")
    val languageFrom: String,
    @SerializedName("lanTo")
    val languageTo: String,
    val lines: List<Line>,
    val orientation: String,
    @SerializedName("render_image")
    val renderImage: String,
    @SerializedName("resRegions")
    val resultRegions: List<ResultRegion>,
    val textAngle: String
)
