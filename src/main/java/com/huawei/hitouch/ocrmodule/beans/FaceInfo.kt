/*
 * Gson model wrapping one face's bounding box; faceRect is null when the JSON omits it.
 */
package com.huawei.hitouch.ocrmodule.beans

import com.google.gson.annotations.SerializedName

data class FaceInfo(
        @field:SerializedName("faceRect")
        val faceRect: FaceRect?
) {
    companion object {
        const val RETURN_CODE_SUCCESS = "0000000000"
    }
}
