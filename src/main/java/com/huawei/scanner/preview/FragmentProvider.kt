/*
 * Lets callers obtain the fragment to display for an integer feature, defaulting to 0.
 */
package com.huawei.scanner.preview

import com.huawei.scanner.immersive.ui.ScanFragmentProvider

/**
 * 显示的fragment提供接口
 *
 */
interface FragmentProvider {
    fun getBusinessFragment(feature: Int = 0): ScanFragmentProvider
}
