/*
 * Gson maps this classification entry, which pairs an integer type code with its content.
 */
package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "content" fills imageSearchContent.
 */
data class ImageSearchClassification(
         @SerializedName("type")
         val type: Int?,
         @SerializedName("content")
         val imageSearchContent: ImageSearchContent?
) {

    /**
     * Known type codes; type is a plain nullable Int, so it is not limited to these.
     */
    companion object {
        const val TYPE_FAMOUS_PERSON: Int = 0
        const val TYPE_PLANT: Int = 103
        const val TYPE_ANIMAL: Int = 104
    }
}
