package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * OCR result.
 *
 * @param requestId request ID
 * @param statusCode status code
 * @param description statement of API
 * @param ocrText OCR beans.
 */
data class OcrResult(
    @SerializedName("requestId")
    val requestId: String?,
    @SerializedName("statusCode")
    val statusCode: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("text")
    val ocrText: List<OcrText>?
)
