/*
 * Base activity for showing results in a bottom sheet. It owns a Koin scope for each instance,
 * resolves a CoordinatorPresenter from that scope, and hands sheet setup, content reload, back
 * handling and tab queries to the presenter. onCreate sets up the window and layout, then runs
 * init unless a subclass defers it or the launch check on the intent fails; in those cases init
 * must be called later. Teardown closes the scope only once, from onPause when the activity is
 * finishing or from onDestroy, whichever runs first.
 */
package com.huawei.hitouch.sheetuikit

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.FusionSwitchStatusReceiverHelper
import com.huawei.scanner.basicmodule.util.activity.LaunchHelper
import com.huawei.scanner.navigation.bar.ScreenUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * 接口结果展示父类，提供BottomSheet的初始化
 * 包括初始化，弹出动画，点击事件，进出场日志
 *
 */
open class SheetResultActivity : FragmentActivity(), KoinComponent, KoinActivity, MaskCoverableActivity {
    private var isActivityDestroyed = false
    private var isNavigationBarShow: Boolean = false
    /**
     * Built at construction with a random id, so each instance gets a separate scope; doDestroy
     * closes it.
     */
    internal val scope = getKoin().createScope(UUID.randomUUID().toString(), named(TAG))

    /**
     * Resolved lazily from scope, receiving the activity and the scope as parameters; it is null
     * when the scope cannot supply it, so every use goes through a safe call.
     */
    protected val coordinatorPresenter: CoordinatorPresenter? by scope.injectOrNull<CoordinatorPresenter> {
        parametersOf(this, scope)
    }

    /**
     * Falls back to -1 when there is no presenter, whereas onConfigurationChanged and
     * reportWhenExit fall back to 0.
     */
    protected val tabSelectIndex: Int
        get() = coordinatorPresenter?.getSelectTabIndex() ?: DEFAULT_INDEX

    open override val koinScope: Scope
        get() = scope

    open override fun isMaskNeedAddDarkLayer() = true

    open override fun isMaskNeedPresetBackgroundBitmap() = false

    open fun onBottomSheetInit() {
        // do nothing
    }

    /**
     * Subclasses return true to skip init in onCreate and call init themselves later.
     */
    open fun isNeedLaterInit(): Boolean {
        return false
    }

    protected open fun refreshUiWhenColorModeChange(tabIndex: Int) {
        // do nothing
    }

    protected open fun reportWhenExitWithSelectIndex(tabIndex: Int) {
        // do nothing
    }

    private val windowConfig: SheetResultWindowConfig by inject()
    private val fusionSwitchStatusReceiverHelper: FusionSwitchStatusReceiverHelper by inject()

    /**
     * The isActivityDestroyed guard closes the scope only once, even though both onPause (when
     * finishing) and onDestroy call this.
     */
    private fun doDestroy() {
        Logger.logInfo(TAG, "doDestroy: $this")
        if (isActivityDestroyed) {
            Logger.logWarn(TAG, "doDestroy: $isActivityDestroyed $this")
            return
        }
        isActivityDestroyed = true
        scope.close()
    }

    /**
     * Changes the layout only when navigation bar visibility differs from the last recorded value.
     * isNavigationBarShow starts false, so if the bar is hidden on the first call, the placeholder
     * keeps its layout height.
     */
    private fun updateNavigationBarPlaceHolderHeight() {
        val isNavigationBarShowNew = ScreenUtil.isNavigationBarShown()
        if (isNavigationBarShowNew == isNavigationBarShow) {
            return
        }

        isNavigationBarShow = isNavigationBarShowNew
        // When the bar is hidden the height is 0, which collapses the placeholder.
        val navigationBarHeight = if (isNavigationBarShow) BaseAppUtil.getNavigationBarHeight(baseContext) else 0

        val placeHolder: View = findViewById(R.id.navigationbar_place_holder)
        val layoutParams = placeHolder.layoutParams
        layoutParams.height = navigationBarHeight
        placeHolder.layoutParams = layoutParams
    }

    /**
     * On each finger-up, the presenter updates the header selector status before normal dispatch;
     * all other actions pass straight through.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            coordinatorPresenter?.updateHeaderSelectorStatus(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onCreate: $this")
        // Runs before super.onCreate and setContentView, so the window is set up before any
        // content exists.
        windowConfig.initWindowFeature(this, false)
        // Passing null instead of savedInstanceState means the framework restores no saved state,
        // such as fragments, when the activity is recreated.
        super.onCreate(null)
        setContentView(R.layout.activity_sheet_main)
        if (!isNeedLaterInit() && LaunchHelper.isNotTaobaoLaunch(intent)) {
            init()
        }
        fusionSwitchStatusReceiverHelper.registerActivity(this)
    }

    /**
     * Refreshes the cached screen size, then on the main thread initializes the bottom sheet,
     * calls the subclass hook and sizes the navigation bar placeholder, in that order; the
     * coroutine belongs to lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    fun init() {
        BaseAppUtil.refreshFullScreenSize()
        lifecycleScope.launch(Dispatchers.Main) {
            coordinatorPresenter?.initBottomSheet()
            onBottomSheetInit()
            updateNavigationBarPlaceHolderHeight()
        }
    }

    /**
     * The whole mask can move only when the device is not on the main screen and is not a tablet.
     */
    override fun canWholeMaskMove(): Boolean {
        return !BaseAppUtil.isMainScreenNow() && !ScreenUtil.isTablet()
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy: $this")
        // Unregisters the receiver registered in onCreate, then closes the scope unless onPause
        // already did.
        super.onDestroy()
        fusionSwitchStatusReceiverHelper.unregisterActivity(this)
        doDestroy()
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause: $this")
        super.onPause()
        // When finishing, the scope is closed here early, and the later onDestroy call then does
        // nothing.
        if (isFinishing) {
            doDestroy()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val nightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK

        when (nightMode) {
            Configuration.UI_MODE_NIGHT_YES, Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                // Each of the three named night values triggers a refresh with the current tab, or
                // with tab 0 when there is no presenter.
                refreshUiWhenColorModeChange(coordinatorPresenter?.getSelectTabIndex() ?: 0)
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun finish() {
        Logger.logInfo(TAG, "finish: $this")
        super.finish()

        // 取消activity退出动画
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // The presenter gets the back press first; the activity finishes only when the presenter
        // returns false or is null.
        if (coordinatorPresenter?.onBackPressed() == true) {
            return
        }
        Logger.logInfo(TAG, "onBackPressed")
        finish()
    }

    /**
     * 重新加载合集页面全新内容
     *
     */
    protected fun reloadSheetContent() {
        coordinatorPresenter?.updateContent()
    }

    /**
     * 唤出弹框
     *
     */
    protected fun openBottomSheet() {
        coordinatorPresenter?.openBottomSheet()
    }

    /**
     * 退出场景上报日志
     */
    protected open fun reportWhenExit() {
        // Passes the current tab index, or 0 when there is no presenter, to the subclass reporting
        // hook.
        reportWhenExitWithSelectIndex(coordinatorPresenter?.getSelectTabIndex() ?: 0)
    }

    /**
     * 显示浮动弹窗
     */
    protected fun showFloatBanner() {
        coordinatorPresenter?.showFloatBanner()
    }


    companion object {
        const val RESULT_DATA_KEY_MODENAME = "RESULT_DATA_KEY_MODENAME"

        /**
         * Returned by tabSelectIndex when there is no presenter.
         */
        private const val DEFAULT_INDEX = -1
        internal const val TAG = "SheetResultActivity"
    }
}
