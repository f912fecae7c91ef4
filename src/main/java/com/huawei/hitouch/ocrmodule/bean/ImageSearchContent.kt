package com.huawei.hitouch.ocrmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * 数据类：图片搜索返回结果中的classification.Content
 *
 */
data class ImageSearchContent(
         @SerializedName("name")
         val name: String?,
         @SerializedName("position")
         val classificationRect: ClassificationRect?
)
