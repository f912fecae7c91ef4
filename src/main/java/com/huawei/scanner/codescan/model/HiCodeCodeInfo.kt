/*
 * Holds one code result as Gson reads it from JSON: two boxes, type, subtype, confidence and text,
 * each with a default that applies when its key is absent.
 */
package com.huawei.scanner.codescan.model

import com.google.gson.annotations.SerializedName

data class HiCodeCodeInfo (@SerializedName("box") val box: HiCodeRectangle? = null,
                           @SerializedName("realBox") val realBox: HiCodeRectangle? = null,
                           @SerializedName("type") val type: Int = 0,
                           @SerializedName("confidence") val confidence: Float = 0f,
                           @SerializedName("text") val text: String? = null,
                           @SerializedName("subType") val subType: Int = 0)
