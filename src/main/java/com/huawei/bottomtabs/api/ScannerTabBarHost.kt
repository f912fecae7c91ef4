package com.huawei.bottomtabs.api

import app.core.ARouterProvider

/**
 * Implementations are ARouterProvider instances; callers reach the tab bar API through
 * getTabBarApi.
 */
interface ScannerTabBarHost : ARouterProvider {
    /**
     * Service host
     *
     * @return Service host
     */
    fun getTabBarApi(): ScannerTabBarApi
}
