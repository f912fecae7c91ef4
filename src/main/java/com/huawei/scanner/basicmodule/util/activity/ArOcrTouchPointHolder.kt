package com.huawei.scanner.basicmodule.util.activity

import android.graphics.Point

/**
 * required class used to hold picture point
 *
 */
class ArOcrTouchPointHolder {
    /**
     * Must be assigned before it is read, or reading throws UninitializedPropertyAccessException.
     */
    lateinit var arOcrTouchPoint: Point
}
