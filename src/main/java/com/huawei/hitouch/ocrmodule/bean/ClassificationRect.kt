/*
 * Gson model of a classification box whose position and size arrive as strings.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class ClassificationRect(
    @SerializedName("left")
    val left: String?,
    @SerializedName("top")
    val top: String?,
    @SerializedName("width")
    val width: String?,
    @SerializedName("height")
    val height: String?
) {
    /**
     * Multiplies with exact decimals; throws if width or height is null or not numeric.
     */
    fun getArea(): BigDecimal = BigDecimal(width!!).multiply(BigDecimal(height!!))
}
