/*
 * Inflates one of three tab-bar layouts, chosen from the screen state at inflate time, and exposes
 * the views they have in common through one set of fields, so callers need not know which layout
 * is live. The factory fills every lateinit view field and stores the generated binding in exactly
 * one of the three nullable binding fields, leaving the other two null. The lifecycle owner setter
 * and the bind methods forward to all three bindings through safe calls, so only the inflated one
 * receives them. Call inflate first, because before that all three bindings are null and nothing
 * reaches a layout.
 */
package com.huawei.bottomtabs

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.databinding.BottomTabBarBinding
import com.huawei.bottomtabs.databinding.BottomTabBarLayoutBinding
import com.huawei.bottomtabs.databinding.FragmentScannerTabbarBaseBinding
import com.huawei.bottomtabs.view.BottomTabBar
import com.huawei.bottomtabs.view.BottomTabBarChildView
import com.huawei.common.button.TakePictureButton
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

internal class TabbarBinding {
    lateinit var root: View
    lateinit var rootConstraintLayout: ConstraintLayout
    /**
     * Besides keeping the value, the setter pushes it to the live binding, so an owner set after
     * inflate still reaches that layout's data binding.
     */
    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            padLandscapeBinding?.lifecycleOwner = value
            foldableBinding?.lifecycleOwner = value
            normalBinding?.lifecycleOwner = value
            field = value
        }
    lateinit var pickerView: View
    lateinit var bottomTabBar: BottomTabBar
    lateinit var imageSelectPicture: LinearLayout
    lateinit var layoutChildTab: BottomTabBarChildView
    /**
     * Nullable because only the default layout assigns it; after the tablet-landscape or foldable
     * branch it stays null.
     */
    var spacerView: View? = null
    lateinit var takePictureButton: TakePictureButton
    lateinit var imageRecentScan: LinearLayout
    lateinit var viewPreviewPlaceholder: View

    // 子类binding
    var padLandscapeBinding: BottomTabBarBinding? = null
    var foldableBinding: BottomTabBarLayoutBinding? = null
    var normalBinding: FragmentScannerTabbarBaseBinding? = null

    fun bindListener(listener: ScannerTabBarViewModel?) {
        padLandscapeBinding?.setViewModel(listener)
        foldableBinding?.setViewModel(listener)
        normalBinding?.setViewModel(listener)
    }

    /**
     * The three layouts name this role differently: the tablet-landscape layout takes it as its
     * picture listener, the foldable one as its third listener and the default one as its
     * take-picture listener.
     */
    fun bindGestureListener(listener: View.OnClickListener?) {
        padLandscapeBinding?.setPictureClickListener(listener)
        foldableBinding?.setThirdClickListener(listener)
        normalBinding?.setOnTakePictureClickListener(listener)
    }

    /**
     * The same listener goes to the default layout's recent-scan slot, the tablet-landscape bar
     * slot and the foldable first slot.
     */
    fun bindClickListener(onClickListener: View.OnClickListener) {
        normalBinding?.setOnRecentScanClickListener(onClickListener)
        padLandscapeBinding?.setBarClickListener(onClickListener)
        foldableBinding?.setFirstClickListener(onClickListener)
    }

    /**
     * Routes to the tablet-landscape child slot, the foldable second slot and the default
     * select-picture slot.
     */
    fun bindSlideListener(onClickListener: View.OnClickListener) {
        padLandscapeBinding?.setChildClickListener(onClickListener)
        foldableBinding?.setSecondClickListener(onClickListener)
        normalBinding?.setOnSelectPictureClickListener(onClickListener)
    }

    internal companion object TabbarBindingFactory {
        private const val TAG = "ScannerTabbarBinding"

        fun inflate(inflater: LayoutInflater): TabbarBinding =
            TabbarBinding().apply {
                // The checks run in order, so a landscape tablet always gets the tablet-landscape
                // layout; a tablet in portrait falls through to the main-screen test, and a device
                // not on its main screen ends in the default layout.
                if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
                     // 平板横屏
                    Logger.logInfo(TAG, "inflate pad landscape")
                    BottomTabBarBinding.inflate(inflater).run {
                        // Inside run, the unqualified names on the right resolve to the generated
                        // binding's views, while this@apply targets the new TabbarBinding's
                        // fields.
                        this@apply.root = root
                        this@apply.rootConstraintLayout = rootLayout
                        this@apply.pickerView = badgeView
                        this@apply.bottomTabBar = tabBar
                        this@apply.imageSelectPicture = rightTab
                        this@apply.layoutChildTab = tabBarChildView
                        this@apply.takePictureButton = takePictureButton
                        this@apply.imageRecentScan = leftTab
                        this@apply.viewPreviewPlaceholder = spacerView
                        // Setting only this binding field is what limits the forwarding setter and
                        // bind methods to this layout.
                        padLandscapeBinding = this
                    }
                } else if (BaseAppUtil.isMainScreenNow()) { // 折叠屏主屏幕
                    Logger.logInfo(TAG, "inflate foldable")
                    BottomTabBarLayoutBinding.inflate(inflater).run {
                        this@apply.root = root
                        this@apply.rootConstraintLayout = rootLayout
                        this@apply.pickerView = cameraPreviewView
                        this@apply.bottomTabBar = bottomTabBar
                        this@apply.imageSelectPicture = cameraPreviewLayout
                        this@apply.layoutChildTab = tabBarChildView
                        this@apply.takePictureButton = takePictureButton
                        this@apply.imageRecentScan = bottomChildTabBarLayout
                        this@apply.viewPreviewPlaceholder = takePictureView
                        foldableBinding = this
                    }
                } else { // 默认
                    Logger.logInfo(TAG, "inflate normal")
                    FragmentScannerTabbarBaseBinding.inflate(inflater).run {
                        this@apply.root = root
                        this@apply.rootConstraintLayout = rootLayout
                        this@apply.pickerView = rightIndicator
                        this@apply.bottomTabBar = tabBar
                        this@apply.imageSelectPicture = rightLayout
                        this@apply.layoutChildTab = childTabView
                        this@apply.spacerView = childTabBar
                        this@apply.takePictureButton = takePictureButton
                        this@apply.imageRecentScan = leftLayout
                        this@apply.viewPreviewPlaceholder = cameraPreview
                        normalBinding = this
                    }
                }
            }
    }
}
