/*
 * Contract a drawer's content implements: the hosted Fragment, the initial DrawerConfig that
 * DrawerFactory reads on render, a tag, and a navigation bar change callback.
 */
package com.huawei.scanner.drawerlayoutmodule.api

import androidx.fragment.app.Fragment
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig

interface DrawerContent {
    /**
     * 初始化包含的Fragment
     */
    fun getFragment(): Fragment

    /**
     * 初始化 DrawerFragment 时使用的配置
     */
    fun getDrawerInitialConfig(): DrawerConfig

    fun getTAG(): String?

    /**
     * 导航栏显示状态改变通知
     *
     */
    fun onNavigationBarShownChange()
}
