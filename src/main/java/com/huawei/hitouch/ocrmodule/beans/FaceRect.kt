/*
 * Gson model of a face box whose coordinates arrive as strings. FamousInfoExtractor parses them
 * with toInt, so it rejects values that are not integers.
 */
package com.huawei.hitouch.ocrmodule.beans

import com.google.gson.annotations.SerializedName

data class FaceRect(
        @field:SerializedName("left")
        val left: String?,

        @field:SerializedName("top")
        val top: String?,

        @field:SerializedName("width")
        val width: String?,

        @field:SerializedName("height")
        val height: String?
) {
    companion object {
        const val RETURN_CODE_SUCCESS = "0000000000"
    }
}
