/*
 * Keeps the listeners a host registers for the tab bar and hands them to the ScannerTabBarFragment
 * it is attached to, and pushes position and clickability changes into that fragment's
 * ScannerTabBarViewModel. Listeners set before attachFragment wait in fields and are injected when
 * the fragment attaches; setters called later update both the field and the live fragment. The
 * fragment is held weakly, so each call that reaches it first checks the reference, and view-model
 * calls are skipped unless the fragment is still added and has an activity. attachToActivity
 * instead reads the activity-scoped BottomTabViewModel.
 */
package com.huawei.bottomtabs

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelLazy
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.ScannerTabBarApi
import com.huawei.bottomtabs.api.ScannerTabBarConfigBean as ScannerTabBarConfig
import com.huawei.bottomtabs.api.listener.TabChangeListener
import com.huawei.bottomtabs.api.listener.TabIndexListener
import com.huawei.bottomtabs.api.listener.TabScrollListener
import com.huawei.bottomtabs.api.listener.TabSwitchListener
import com.huawei.bottomtabs.viewmodel.BottomTabViewModel
import org.koin.core.component.KoinComponent
import java.lang.ref.WeakReference

internal class ScannerTabBarController : ScannerTabBarApi, KoinComponent {

    /**
     * Weak so the controller does not keep a destroyed fragment alive; null until attachFragment
     * receives a ScannerTabBarFragment, then replaced by each later one.
     */
    private var fragmentRef: WeakReference<ScannerTabBarFragment>? = null
    /**
     * These getters return whatever the setters last stored, whether or not a fragment is
     * currently referenced.
     */
    fun getTabStyle(): TabChangeListener? = this.tabStyle
    fun getTabListener(): TabScrollListener? = this.tabListener
    fun getScrollCallback(): TabSwitchListener? = this.scrollCallback
    fun getTabCallback(): TabIndexListener? = this.tabCallback

    /**
     * 宿主注册的回调，Fragment 关联时同步给 ScannerTabBarFragment
     */
    private var tabStyle: TabChangeListener? = null
    private var tabListener: TabScrollListener? = null
    private var scrollCallback: TabSwitchListener? = null
    private var tabCallback: TabIndexListener? = null

    /**
     * 从当前仍附着的 Fragment 获取 ViewModel，Fragment 不可用时返回 null
     */
    private fun currentViewModel(): ScannerTabBarViewModel? {
        val fragment = fragmentRef?.get() ?: return null
        // A fragment-scoped ViewModel can only be resolved while the fragment is attached, so
        // these cases become null and the callers' let blocks do nothing.
        if (!fragment.isAdded || fragment.isDetached || fragment.activity == null) return null
        // Scoped to the fragment itself, so this returns the same instance the fragment's own
        // views observe; since Fragment implements HasDefaultViewModelProviderFactory, both
        // factory branches give its default factory.
        return fragment.viewModels<ScannerTabBarViewModel>(
            ownerProducer = { fragment },
            factoryProducer = {
                (fragment as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: fragment.defaultViewModelProviderFactory
            }
        ).value
    }

    override fun setOnTabBarSelectListener(listener: TabChangeListener?) {
        tabStyle = listener
        // The field is written first so a later attachFragment reapplies the listener; forwarding
        // here skips the attached check used for view-model calls.
        fragmentRef?.get()?.setItemSelectListener(listener)
    }

    override fun setOnPictureShotListener(onTakePictureListener: TabScrollListener?) {
        tabListener = onTakePictureListener
        fragmentRef?.get()?.setTakePictureListener(onTakePictureListener)
    }

    override fun setOnPictureCaptureListener(onSelectPictureListener: TabSwitchListener?) {
        scrollCallback = onSelectPictureListener
        fragmentRef?.get()?.setSelectPictureListener(onSelectPictureListener)
    }

    override fun setOnPictureTakenListener(onRecentScanListener: TabIndexListener?) {
        tabCallback = onRecentScanListener
        fragmentRef?.get()?.setRecentScanListener(onRecentScanListener)
    }

    override fun setTabBarSize(index: Int, subIndex: Int) {
        Logger.logInfo("ScannerTabBarControllerImpl", "scrollIndex index: $index")
        // Scrolling is set before setPosition because setPosition raises pending, and its
        // observers must already see the new flag; for example (2, 1) leaves isScrolling true,
        // firstIndex 2, secondIndex 1.
        currentViewModel()?.let { viewModel ->
            viewModel.setScrolling(true)
            viewModel.setPosition(index, subIndex)
        }
    }

    override fun reset() {
        // Refreshes only a fragment that is still added and not detached; otherwise the call does
        // nothing.
        fragmentRef?.get()?.let { fragment ->
            if (fragment.isAdded && !fragment.isDetached) {
                fragment.notifyData()
            }
        }
    }

    override fun setCameraPreviewSize(index: Int, subIndex: Int) {
        Logger.logInfo("ScannerTabBarControllerImpl", "setIndex index: $index")
        // Same path as setTabBarSize except isScrolling becomes false, which lets pending
        // observers tell a direct jump from a scroll.
        currentViewModel()?.let { viewModel ->
            viewModel.setScrolling(false)
            viewModel.setPosition(index, subIndex)
        }
    }

    override fun setTakePictureButtonVisible(clickable: Boolean) {
        Logger.logInfo("ScannerTabBarControllerImpl", "setChildTabClickable clickable: $clickable")
        // Writes the config LiveData, which the view model exposes as clickable,
        // tabBarChildClickable and contentClickable.
        currentViewModel()?.config?.value = clickable
    }

    override fun attachToActivity(activity: ComponentActivity): ScannerTabBarConfig? {
        // Scoped to the activity's ViewModelStore, so the BottomTabViewModel is shared with
        // anything else using that activity; a non-null currentTab of another type makes the cast
        // throw.
        return ViewModelLazy(
            BottomTabViewModel::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory }
        ).value.currentTab.value as ScannerTabBarConfig?
    }

    override fun attachFragment(fragment: Fragment) {
        // Other fragment types are ignored and leave the previous reference in place.
        if (fragment is ScannerTabBarFragment) {
            // 将宿主已注册的回调注入到新 Fragment
            fragment.setItemSelectListener(tabStyle)
            fragment.setTakePictureListener(tabListener)
            fragment.setSelectPictureListener(scrollCallback)
            fragment.setRecentScanListener(tabCallback)
            fragmentRef = WeakReference(fragment)
        }
    }
}
