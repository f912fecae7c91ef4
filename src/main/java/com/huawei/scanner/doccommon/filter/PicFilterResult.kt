package com.huawei.scanner.doccommon.filter

import com.google.gson.annotations.SerializedName

/**
 * 图像处理接口处理结果
 *
 * @param image 处理后图像
 */
data class PicFilterResult(
    @SerializedName("image")
    var image: String?
)
