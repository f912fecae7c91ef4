/*
 * Supplies the display fragment for every request.
 */
package com.huawei.scanner.preview

import com.huawei.scanner.immersive.detection.ImmersiveTextFragment
import com.huawei.scanner.immersive.ui.ScanFragmentProvider

/**
 * Fragment提供者实现
 *
 */
class FragmentProviderImpl : FragmentProvider {
    /**
     * The feature argument is ignored, and each call returns a new immersive text fragment.
     */
    override fun getBusinessFragment(feature: Int): ScanFragmentProvider {
        return ImmersiveTextFragment()
    }
}
