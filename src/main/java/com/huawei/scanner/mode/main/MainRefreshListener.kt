package com.huawei.scanner.mode.main

/**
 * 主页刷新监听器
 */
interface MainRefreshListener {
    /**
     * 刷新
     */
    fun refresh()
}
