/*
 * Wraps one of three generated tab-item layouts behind a single set of root, text and label views.
 * create picks the layout once: a tablet in landscape gets the secondary layout, otherwise a true
 * main-screen check gets the alt layout, and anything else gets the standard one. Exactly one of
 * the three binding fields ends up set, and updateLabel sends the text to whichever one is
 * non-null.
 */
package com.huawei.bottomtabs

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.databinding.BottomTabItemAltBinding
import com.huawei.bottomtabs.databinding.BottomTabItemBinding
import com.huawei.bottomtabs.databinding.BottomTabItemSecondaryBinding
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

class TabBarItemBinding {
    /**
     * lateinit fields set only by create; reading them before that throws.
     */
    lateinit var root: View

    lateinit var textView: TextView

    lateinit var labelView: ImageView

    var padLandBinding: BottomTabItemSecondaryBinding? = null

    var foldableBinding: BottomTabItemAltBinding? = null

    var tabbarBinding: BottomTabItemBinding? = null

    companion object Factory {
        fun create(inflater: LayoutInflater): TabBarItemBinding {
            val binding = TabBarItemBinding()
            // Tablet landscape is checked first, so it wins even when the main-screen check would
            // also be true.
            val isTableLand = ScreenUtil.isTablet() && ScreenUtil.isLandscape()
            if (isTableLand) {
                Logger.logInfo("ItemTabbarBinding", "inflate pad landscape")
                val padLandBinding = BottomTabItemSecondaryBinding.inflate(inflater)
                binding.padLandBinding = padLandBinding

                binding.root = padLandBinding.root
                binding.textView = padLandBinding.title
                binding.labelView = padLandBinding.icon
            } else if (BaseAppUtil.isMainScreenNow()) {
                Logger.logInfo("ItemTabbarBinding", "inflate foldable")
                val foldableBinding = BottomTabItemAltBinding.inflate(inflater)
                binding.foldableBinding = foldableBinding

                binding.root = foldableBinding.root
                binding.textView = foldableBinding.title
                binding.labelView = foldableBinding.icon
            } else {
                Logger.logInfo("ItemTabbarBinding", "inflate normal")
                val tabbarBinding = BottomTabItemBinding.inflate(inflater)
                binding.tabbarBinding = tabbarBinding

                binding.root = tabbarBinding.root
                binding.textView = tabbarBinding.title
                binding.labelView = tabbarBinding.icon
            }
            return binding
        }
    }

    fun updateLabel(label: String?) {
        // After create only one of these bindings is non-null, so only that layout receives the
        // text.
        padLandBinding?.setLabel(label)
        foldableBinding?.setLabel(label)
        tabbarBinding?.setLabel(label)
    }
}
