/*
 * Gson model of a clothing detection response; the JSON key "results" fills the result property.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class ClothingDetectResult(
    @SerializedName("statusCode") val statusCode: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("results") val result: List<ClothingDetectResultItem>?
)
