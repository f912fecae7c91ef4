/*
 * Gson model of a detection response; the JSON key "labels" fills roiDetectLabel, whose list and
 * entries may be null.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

data class RoiDetectResult(

    @SerializedName("statusCode")
    val statusCode: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("labels")
    var roiDetectLabel: MutableList<RoiDetectLabel?>?
)
