package com.huawei.scanner.immersive.ui

import androidx.fragment.app.Fragment

/**
 * 提供扫码页面fragment对象的提供者
 */
interface ScanFragmentProvider {
    /**
     * 获取当前的fragment对象
     */
    fun getFragment(): Fragment?
}
