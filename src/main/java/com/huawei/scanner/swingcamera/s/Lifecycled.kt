package com.huawei.scanner.swingcamera.s

/**
 * Something its owner drives through open and close calls (the feature switch turned on or off).
 */
internal interface Lifecycled<out T : Any> {
    fun open()
    fun close()
}
