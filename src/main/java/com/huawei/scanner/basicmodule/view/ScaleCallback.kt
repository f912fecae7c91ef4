package com.huawei.scanner.basicmodule.view

/**
 * zoom callback
 *
 */
interface ScaleCallback {
    /**
     * 缩放结束回调
     *
     */
    fun onZoomEnd()

    /**
     * 缩放开始回调
     *
     */
    fun onZoomStart()
}
