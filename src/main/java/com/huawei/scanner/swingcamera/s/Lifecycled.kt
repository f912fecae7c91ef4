package com.huawei.scanner.swingcamera.s

/**
 * Something its owner drives through start and pause calls.
 */
internal interface Lifecycled<out T : Any> {
    fun start()
    fun pause()
}
