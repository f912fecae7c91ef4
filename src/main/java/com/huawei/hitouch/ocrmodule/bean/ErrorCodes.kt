package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * 数据类：OCR-错误码
 *
 */
data class ErrorCodes(
         @SerializedName("facility")
         val facility: String?,
         @SerializedName("specificCode")
         val specificCode: String?,
         @SerializedName("description")
         val description: String?,
         @SerializedName("costTime")
         val costTime: Long?
)
