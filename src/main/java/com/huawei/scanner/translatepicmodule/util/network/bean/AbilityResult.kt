/*
 * Holds the abilityResult part of a translation reply, as read from JSON.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.ocrmodule.bean.OcrText

/**
 * Every field is nullable, so a reply that lacks any key still parses, and callers must check each
 * field for null.
 */
data class AbilityResult(
        @SerializedName("photo") val photo: String?,
        @SerializedName("contentProvider")val contentProvider: String?,
        @SerializedName("resRegions")val resRegions: List<ResRegion>?,
        @SerializedName("errorCode")val errorCode: String?,
        @SerializedName("srcText")val srcText: OcrText?,
        @SerializedName("text")val text: OcrText?
)
