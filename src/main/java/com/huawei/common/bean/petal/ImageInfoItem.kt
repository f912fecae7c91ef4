/*
 * Pairs a bot_name and srcid with a nullable list of ImageData.
 */
package com.huawei.common.bean.petal

data class ImageInfoItem(
    val bot_name: String?,
    val data: List<ImageData>?,
    val srcid: Double?
)
