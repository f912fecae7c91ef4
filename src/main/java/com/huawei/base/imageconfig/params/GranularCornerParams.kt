package com.huawei.base.imageconfig.params

/**
 * One radius for each corner, in pixels, stored unchecked.
 */
class GranularCornerParams(
    val topLeft: Float,
    val topRight: Float,
    val bottomRight: Float,
    val bottomLeft: Float
) : Transformation()
