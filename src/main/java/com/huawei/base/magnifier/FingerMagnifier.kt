package com.huawei.base.magnifier

import android.graphics.Point

/**
 * finger magnifier
 */
interface FingerMagnifier {
    /**
     * @param fingerRelativePoint magnifier 层级下，手指的点坐标
     * @param fingnerPoint view中手指的点坐标point
     */
    fun update(fingerRelativePoint: Point, fingnerPoint: Point)

    /**
     * Hides the magnifier shown by the last update call.
     */
    fun dismiss()
}
