/*
 * Gson model of an image-search response. statusCode is compared with RETURN_CODE_SUCCESS, result
 * holds name strings and face holds face boxes. Every field is nullable because it may be absent
 * from the JSON.
 */
package com.huawei.hitouch.ocrmodule

import com.google.gson.annotations.SerializedName
import com.huawei.hitouch.ocrmodule.beans.FaceInfo

data class ImageSearchResult(
    @field:SerializedName("requestId")
    val requestId: String?,

    @SerializedName("statusCode")
    val statusCode: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("ext")
    val ext: String?,

    @SerializedName("result")
    val result: List<String>?,

    @SerializedName("face")
    val face: List<FaceInfo>?
) {
    companion object {
        const val RETURN_CODE_SUCCESS = "0000000000"
    }
}
