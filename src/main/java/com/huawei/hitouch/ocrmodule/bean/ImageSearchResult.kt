/*
 * Gson maps this image search response: request id, status, description, ext, result strings and
 * classification entries.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "classification" fills classifications; every field is nullable, so an absent key
 * leaves it null.
 */
data class ImageSearchResult(
         @SerializedName("requestId")
         val requestId: String?,
         @SerializedName("statusCode")
         val statusCode: String?,
         @SerializedName("description")
         val description: String?,
         @SerializedName("ext")
         val ext: String?,
         @SerializedName("result")
         val result: List<String>?,
         @SerializedName("classification")
         val classifications: List<ImageSearchClassification>?
) {

    companion object {
        /**
         * statusCode is a String, so match this ten-character value as text, not as a number.
         */
        const val RETURN_CODE_SUCCESS: String= "0000000000"
    }
}
