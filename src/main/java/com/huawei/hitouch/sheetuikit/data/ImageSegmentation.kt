package com.huawei.hitouch.sheetuikit.data

/** Image segmentation data. */
data class ImageSegmentation(
    val height: Int? = null,
    val width: Int? = null,
    val segMasks: List<MaskContour>? = null,
    val segScore: Float? = 0f
)
