/*
 * Drives a secondary bottom sheet in the activity. It places a card built by a
 * SubBottomSheetCreator into the sheet container, sizes and centres it, and switches an
 * HwBottomSheetBehavior between a shown state and a hidden state. Showing runs on a UI coroutine
 * scope. After the card's first layout, its measured height becomes the half-expanded height. The
 * callback registered in initSubSheet keeps the parent height cached, and the full-state top
 * offset is derived from these two values. Timers launched on the same scope close the sheet
 * automatically, and hideSubSheet cancels them.
 */
package com.huawei.hitouch.sheetuikit.subSheet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class SubSheetView(private val activity: Activity, private val activityScope: Scope) :
    SubSheetContract.View, KoinComponent {

    companion object {
        private const val TAG = "SubSheetView"
        /**
         * Dp added to the measured card height to get the shown height; e.g. a 500 px card with 20
         * px bottom padding, and 84 px for 28 dp, gives 564 px.
         */
        private const val DEFAULT_HEIGHT_MARGIN_OFFSET = 28f
        /**
         * Four 12 dp margins are subtracted from the sheet width; if convertDpToPx(12f) gives 36
         * px, that is 144 px.
         */
        private const val DEFAULT_WIDTH_MARGIN_NUMBER = 4
        private const val DEFAULT_WIDTH_MARGIN_VALUE = 12f
        /**
         * Used both before a delayed show and before the automatic hide, so a delayed card appears
         * after 5 s and closes 5 s after that.
         */
        internal const val SUB_BOTTOM_SHEET_DELAY_TIME = 5000L
    }

    /**
     * First read while subBottomSheetBehavior is resolved during construction, so the activity
     * layout must already contain this id when the view is created.
     */
    private val subBottomSheet: ViewGroup by lazy {
        activity.findViewById(R.id.sub_bottom_sheet)
    }

    private val subBottomSheetBehavior: HwBottomSheetBehavior =
        activityScope.get(named(SubSheetContract.TAG)) {
            parametersOf(subBottomSheet)
        }

    /**
     * Both start at 0 and are combined by updateFullStateHeight; the show height changes only
     * after a card's first layout.
     */
    private var cachedParentHeight = 0
    private var cachedSubSheetShowHeight = 0

    private val subSheetBottomMargin by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.sub_sheet_bottom_margin)
    }

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))


    /**
     * Pending timers, kept so hideSubSheet can cancel them and a queued show or hide cannot fire
     * after an explicit hide.
     */
    private var delayShowSubSheetJob: Job? = null
    private var delayHideSubSheetJob: Job? = null

    override fun initSubSheet() {
        subBottomSheetBehavior.requestCollapseAfterLayout()
        subBottomSheetBehavior.setBottomStateHeight(0)
        // Every callback refreshes cachedParentHeight; only a state change also recomputes the
        // full-state top offset, using the last measured show height.
        subBottomSheetBehavior.addBottomSheetCallback(object :
            HwBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float, parentHeight: Int) {
                Logger.logInfo(TAG, "onSlide")
                cachedParentHeight = subBottomSheetBehavior.parentHeight
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Logger.logInfo(TAG, "onStateChanged: newState=$newState")
                cachedParentHeight = subBottomSheetBehavior.parentHeight
                updateFullStateHeight()
            }

            override fun onStateChangedAfterDrag(state: Int) {
            }

            override fun onParentHeightChanged(bottomSheet: View, height: Int) {
                Logger.logInfo(TAG, "onParentHeightChanged")
                cachedParentHeight = height
            }
        })
    }

    private fun delayShowSubSheet(creator: SubBottomSheetCreator) {
        delayShowSubSheetJob = uiScope.launch {
            delay(SUB_BOTTOM_SHEET_DELAY_TIME)
            // 状态 4：显示子面板
            subBottomSheetBehavior.state = 4
            creator.setShown()
            delayHideSubSheet(creator)
        }
    }

    private fun delayHideSubSheet(creator: SubBottomSheetCreator) {
        // Cancelling first keeps at most one pending hide, so each show restarts the 5 s countdown
        // instead of an older timer closing the new card.
        delayHideSubSheetJob?.cancel()
        delayHideSubSheetJob = uiScope.launch {
            delay(SUB_BOTTOM_SHEET_DELAY_TIME)
            // 状态 6：隐藏子面板
            subBottomSheetBehavior.state = 6
            creator.setHide()
        }
    }

    override fun hideSubSheet() {
        // Both timers are cancelled before hiding; otherwise a pending show would reopen the sheet
        // after this call.
        delayShowSubSheetJob?.cancel()
        delayHideSubSheetJob?.cancel()
        subBottomSheetBehavior.state = 6
    }

    override fun showSubSheet(creator: SubBottomSheetCreator, needDelay: Boolean) {
        uiScope.launch {
            // A null card aborts the whole show, leaving the old content, state and timers
            // untouched.
            val bottomView =
                creator.createSubBottomSheet { view -> onSubSheetRefresh(view) } ?: return@launch
            // Clearing first keeps a single card in the container. The width set below is the
            // column width plus the card's horizontal padding minus 48 dp, e.g. 1000 + 96 − 144 =
            // 952 px, centred at (1080 − 952) / 2 = 64 px on a 1080 px display.
            subBottomSheet.removeAllViews()
            subBottomSheet.addView(bottomView)

            //固定卡片列数，保证缩放前后列数一致
            ScreenUtil.updateViewColumnWidth(subBottomSheet, activity, 0)
            //额外加上统一所用边距
            subBottomSheet.layoutParams.width += bottomView.paddingLeft + bottomView.paddingRight - ScreenUtil.convertDpToPx(
                DEFAULT_WIDTH_MARGIN_VALUE
            ) * DEFAULT_WIDTH_MARGIN_NUMBER
            //居中显示
            subBottomSheet.x =
                ((ScreenUtil.getDisplayWidth(activity) - subBottomSheet.layoutParams.width) / 2).toFloat()

            // The card's height is known only after layout, so it is read in a global layout
            // listener whose first pass gives the real height.
            var isLayoutVerticalComplete = false
            subBottomSheet.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                // 防止反复回调,只取第一次回调
                if (!isLayoutVerticalComplete) {
                    isLayoutVerticalComplete = true
                    subBottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // 显示高度 = 卡片高度 - 卡片底部内边距(bottomView.paddingBottom) + 默认偏移
                    cachedSubSheetShowHeight = bottomView.height - bottomView.paddingBottom + ScreenUtil.convertDpToPx(DEFAULT_HEIGHT_MARGIN_OFFSET)
                    subBottomSheetBehavior.setHalfExpandedHeight(cachedSubSheetShowHeight)
                }
                }
            })

            // Without delay, the sheet shows at once and the hide timer starts now; with delay,
            // both happen inside the delayed job 5 s later.
            if (needDelay) {
                delayShowSubSheet(creator)
            } else {
                subBottomSheetBehavior.state = 4
                creator.setShown()
                delayHideSubSheet(creator)
            }
        }
    }

    /**
     * Passed to the creator as its refresh callback. It sizes the card from the full display width
     * rather than the column width used in showSubSheet. It then re-measures the show height on
     * the card's next layout, so later full-state offsets use the new value.
     */
    private fun onSubSheetRefresh(refreshView: View) {
        //标记断点刷新宽度，只在第一次生效，防止多次回调耗费性能
        var isLayoutVerticalComplete = false
        //第一次刷新固定布局宽度
        refreshView.layoutParams.width = ScreenUtil.getDisplayWidth(
            activity
        ) + refreshView.paddingLeft + refreshView.paddingRight - ScreenUtil.convertDpToPx(
            DEFAULT_WIDTH_MARGIN_VALUE
        ) * DEFAULT_WIDTH_MARGIN_NUMBER
        subBottomSheet.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
            //只refresh第一次（新卡片第一次布局）
            if (!isLayoutVerticalComplete) {
                //断点结束，表示这是属于新卡片第一次布局，后续不再刷新
                isLayoutVerticalComplete = true
                subBottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
                cachedSubSheetShowHeight = refreshView.height - refreshView.paddingBottom + ScreenUtil.convertDpToPx(DEFAULT_HEIGHT_MARGIN_OFFSET)
                subBottomSheetBehavior.setHalfExpandedHeight(cachedSubSheetShowHeight)
            }
            }
        })
    }

    /**
     * 全屏状态的顶部偏移 = 父布局高度 - 子面板显示高度，不小于0
     */
    private fun updateFullStateHeight() {
        // e.g. a parent of 2000 px and a show height of 600 px give 1400; a show height above the
        // parent height clamps to 0.
        val topOffset = max(0, cachedParentHeight - cachedSubSheetShowHeight)
        subBottomSheetBehavior.setFullStateTopOffset(topOffset)
    }
}
