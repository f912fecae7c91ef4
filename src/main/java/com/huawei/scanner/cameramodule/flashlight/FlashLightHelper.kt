/*
 * Lets code holding only the activity create the flash fragment, measure its panel and change the
 * shared flash state. Each call builds a ViewModelLazy over the activity's store and default
 * factory, so it reaches the same FlashStateViewModel the fragment gets through
 * activityViewModels.
 */
package com.huawei.scanner.cameramodule.flashlight

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelLazy
import com.huawei.base.util.getDimension2
import com.huawei.scanner.cameramodule.CameraDimens

class FlashLightHelper(
    private val activity: FragmentActivity
) {
    /**
     * 获取FlashStateViewModel实例
     *
     */
    private fun getViewModel(): FlashStateViewModel {
        return ViewModelLazy(
            FlashStateViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory }).value
    }

    /**
     * 隐藏闪光灯按钮
     *
     */
    fun reset() {
        // Hiding the toggle also turns the flash off, since the fragment's flashVisible observer
        // sets flashOn to false.
        getViewModel().flashVisible.value = false
    }

    /**
     * 创建闪光灯Fragment实例
     *
     */
    fun createFragment(): Fragment {
        return FlashLightFragment()
    }

    /**
     * 闪光灯所占高度
     *
     */
    fun getPanelHeight(): Float {
        return getDimension2(activity, CameraDimens.marginS) +
                getDimension2(activity, CameraDimens.paddingL) + getDimension2(
            activity,
            CameraDimens.marginXl
        )
    }

    /**
     * 设置闪光灯可用标志
     *
     * [enabled]
     */
    fun setFlashEnabled(enabled: Boolean) {
        getViewModel().flashEnabled.value = enabled
    }
}
