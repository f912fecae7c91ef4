package com.huawei.scanner.basicmodule.receiver

/**
 * 获取锁屏监听回调
 *
 */
interface ScreenOffListener {
    /**
     * 锁屏时的回调
     */
    fun onScreenOff()
}
