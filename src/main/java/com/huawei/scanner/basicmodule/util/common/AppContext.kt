package com.huawei.scanner.basicmodule.util.common

import android.graphics.Point
import android.graphics.Rect

object AppContext {
    /**
     * The rect of the given size centred on center.
     */
    @JvmStatic
    fun getRectCenter(center: Point, width: Int, height: Int): Rect {
        val left = center.x - width / 2
        val top = center.y - height / 2
        return Rect(left, top, left + width, top + height)
    }
}
