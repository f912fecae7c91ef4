package com.huawei.bottomtabs.api

import android.content.Context

/**
 * TabBarFactory
 *
 */
interface ScannerTabBarFactory {
    /**
     * 创建一个 TabBar
     */
    fun createScannerTabBarBean(context: Context): ScannerTabBarBean?
}
