package com.huawei.hitouch.sheetuikit

/**
 * 全屏翻译服务
 */
interface FullScreenTranslateLauncher {
    /**
     * 启动全屏翻译
     */
    fun launch()
}
