/*
 * Mutable holder for the touch-down, previous and current points plus scale, translation and a
 * mode number; the points update in place.
 */
package com.huawei.base.ui.widget.gesture.state

import android.graphics.PointF

/**
 * 封装手势状态：记录缩放、平移以及点位信息，方便在多个成员函数间共享。
 */
class GestureState {
    val downPoint: PointF = PointF(0f, 0f) // 按下屏幕的点
    val lastPoint: PointF = PointF(0f, 0f) // 滑动时最后的点
    val currentPoint: PointF = PointF(0f, 0f) // 滑动时当前点
    var scale = 0f // 缩放值
    var translation = 0f
    var gestureMode = 0
}
