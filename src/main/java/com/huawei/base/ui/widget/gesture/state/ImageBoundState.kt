package com.huawei.base.ui.widget.gesture.state

/**
 * 封装需要用到的图片、父视图宽高数据，避免在多个函数中传递入参。
 */
data class ImageBoundState(
    val imageWidth: Int,
    val imageHeight: Int,
    val parentViewWidth: Int,
    val parentViewHeight: Int
)
