package com.huawei.base.ui.widget.gesture.state

import android.graphics.RectF

/**
 * 图片边界。
 */
data class BoundaryState(
    val ZoomedImageArea: RectF, // 缩放后图片的边界
    val offsetX: Float, //  X方向偏移量
    val offsetY: Float, //  Y方向偏移量
    val parentViewWidth: Int, // 父布局宽度
    val parentViewHeight: Int // 父布局高度
)
