/*
 * Fills, shows, hides and blurs the bottom sheet footer in the activity's layout.
 * updateFooterContent rebuilds the item row from the adapter and sets visibility by whether any
 * items came back. initFooter moves the footer off screen, then showFooter ties it to the bottom
 * sheet's behavior and sets up the blur, which is reapplied on the UI scope at every footer state
 * change.
 */
package com.huawei.hitouch.sheetuikit.footer

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.blur.FooterBlurViewManager
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.drawerlayoutmodule.BottomSheetFooterBehavior
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class BottomSheetFooterView(private val activity: Activity, private val scope: Scope) : BottomSheetFooterContract.View, KoinComponent {
    companion object {
        private const val TAG = "BottomSheetFooterView"
        /**
         * Milliseconds to wait before the single retry of the blur update.
         */
        private const val DELAY_RETRY_BLUR_FOOTER_TIME = 250L
    }
    private val bottomSheet by lazy { activity.findViewById<View>(R.id.bottom_sheet) }
    private val sheetFooter by lazy { activity.findViewById<View>(R.id.sheet_footer) }

    private val sheetFooterListContainer by lazy {
        activity.findViewById<LinearLayout>(R.id.sheet_footer_list_container)
    }

    /**
     * The same value is the behavior offset, the blur's top cut and the visible height, so these
     * stay equal.
     */
    private val sheetFooterHeight: Int by lazy {
        BaseAppUtil.getAppContext()
            .resources.getDimensionPixelSize(R.dimen.bottom_sheet_footer_height)
    }

    private val bottomSheetFooterBehavior: BottomSheetFooterBehavior by lazy {
        BottomSheetFooterBehavior.from(sheetFooter)
    }

    /**
     * Fetched when the view is built; if it is null, every blur step is skipped.
     */
    private val footerBlurViewManager: FooterBlurViewManager? =
        scope.getOrNull(FooterBlurViewManager::class, null) { parametersOf(activity) }

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    override fun updateFooterContent(footerAdapter: FooterAdapter, maskStatus: MultiObjectMaskStatus) {
        // Clears the old items first, so repeated updates replace the row instead of adding to it.
        sheetFooterListContainer.removeAllViews()
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL
        val footerItems = footerAdapter.getFooterItems(maskStatus)
        footerItems.forEach {
            sheetFooterListContainer.addView(it, linearLayoutParams)
        }

        // An empty list, such as the one from EmptyFooterAdapter, hides the footer so it takes no
        // height.
        if (footerItems.isEmpty()) {
            sheetFooter.visibility = View.GONE
        } else {
            sheetFooter.visibility = View.VISIBLE
        }
    }

    override fun getVisibleFooterHeight(): Int {
        return if (sheetFooter.visibility == View.VISIBLE) sheetFooterHeight else 0
    }

    override fun hideFooter() {
        sheetFooter.visibility = View.GONE
    }

    override fun initFooter() {
        // Putting y at the screen height places the footer's top edge at the bottom of the screen,
        // out of view.
        sheetFooter.y = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext()).toFloat()
        showFooter()
    }

    override fun showFooter() {
        sheetFooter.visibility = View.VISIBLE
        bottomSheetFooterBehavior.setOffset(sheetFooterHeight)
        // The dependency is set only when the scope can supply an HwBottomSheetBehavior for the
        // bottom sheet.
        scope.getOrNull<HwBottomSheetBehavior>(HwBottomSheetBehavior::class, null) { parametersOf(bottomSheet) }?.let {
            bottomSheetFooterBehavior.setDependency(bottomSheet, it)
        }
        footerBlurViewManager?.setView(listOf(sheetFooter))
        footerBlurViewManager?.setBottomCutHeight(0)
        footerBlurViewManager?.setTopCutHeight(sheetFooterHeight)
        showFooterBlurWhenVisible()
        // Each footer state change reapplies the blur, which does nothing while the footer is not
        // visible.
        bottomSheetFooterBehavior.setFooterStateListener {
            showFooterBlurWhenVisible()
        }
    }

    // If the blur cannot be applied yet, retry once after a short delay.
    private fun showFooterBlurWhenVisible() = uiScope.launch {
        // Runs as a coroutine so the retry can wait without blocking, and returns at once while
        // the footer is hidden.
        if (sheetFooter.visibility != View.VISIBLE) {
            return@launch
        }
        footerBlurViewManager?.setStableState(true)
        // False means the blur did not apply yet; a null manager gives null, which skips the
        // retry.
        if (footerBlurViewManager?.updateBlurView() == false) {
            Logger.logInfo(TAG, "view not layout stable, delay retry blur")
            delay(DELAY_RETRY_BLUR_FOOTER_TIME)
            Logger.logInfo(TAG, "view not layout stable, delay retry blur isRetrySuccess: ${footerBlurViewManager?.updateBlurView()}")
        }
    }

    override fun adaptViewWhenScreenChange() {
        ScreenUtil.updateViewColumnWidth(sheetFooter, activity, 0)
    }
}
