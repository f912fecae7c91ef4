/*
 * Drives a bottom sheet inside a CoordinatorLayout of the given activity. It configures an
 * HwBottomSheetBehavior with center, full and bottom heights, and listens to its callbacks. State
 * changes become presenter reports, blur refreshes, rounded outlines, accessibility announcements
 * and, on state 6, finishing the activity. initBottomSheet must run first, since it registers the
 * callback, the drag supplier and the title listeners the rest relies on. Height values flow from
 * the presenter through the update methods into the behavior, and back out through the callback to
 * the CoordinatorHeightObserver; a float banner fragment follows the sheet through
 * FloatBannerBehavior.
 */
package com.huawei.hitouch.sheetuikit

import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.TextUtilsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.util.AccessibilityUtil
import com.huawei.base.util.FlagHolder
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.util.CloseOperationRecorder
import com.huawei.hitouch.hitouchcommon.common.util.VibrationManager
import com.huawei.hitouch.sheetuikit.banner.FloatBanner
import com.huawei.hitouch.sheetuikit.banner.FloatBannerBehavior
import com.huawei.hitouch.sheetuikit.blur.BlurViewManager
import com.huawei.hitouch.sheetuikit.blur.HeaderItemBlurViewManager
import com.huawei.hitouch.sheetuikit.title.TitleViewAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.WindowModeHelper
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.scanner.resource.applyRoundedOutline
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import java.util.Locale

/**
 * Responsible for window and Ui
 *
 * @property defaultCenterStateHeight Int
 * @property defaultFullStateTopOffset Int
 * @property defaultBottomHeight Int
 */
class CoordinatorView(
    private val activity: FragmentActivity,
    private val activityScope: Scope
) : CoordinatorContract.View, KoinComponent {
    companion object {
        private const val TAG = "CoordinatorView"

        /**
         * Milliseconds between requesting state 5 and setting the sheet GONE in
         * setSheetToBottomState.
         */
        private const val DELAY_TEMP_HIDE_WHEN_SHEET_TO_BOTTOM = 300L

        /**
         * Divisor used both for the half-screen center height and for centering the sheet
         * horizontally in rasterizeBottomSheet.
         */
        private const val HALF_DIVIDER = 2
    }

    /**
     * Radius reapplied by roundBottomSheet at init and again on every state change.
     */
    private val sheetRoundRadius by lazy {
        BaseAppUtil.getContext().resources.getDimensionPixelSize(R.dimen.emui_corner_radius_xlarge)
    }
    private val bottomSheet by lazy { activity.findViewById<View>(R.id.bottom_sheet) }

    private val innerSheetContainer by lazy { activity.findViewById<FrameLayout>(R.id.inner_sheet_container) }

    /**
     * Half the screen height, e.g. 2400 px gives 1200; used as the initial center height, as the
     * fallback in updateBottomSheetCenterHeight and as the blur cut heights.
     */
    private val defaultCenterStateHeight by lazy { ScreenUtil.getScreenHeight(activity) / HALF_DIVIDER }

    /**
     * Status bar height plus an 8 dp resource; the full-state top offset used whenever no explicit
     * top height is given.
     */
    private val defaultFullStateTopOffset by lazy { ScreenUtil.getStatusBarHeight(activity) + activity.resources.getDimension(R.dimen.ui_8_dp).toInt() }

    /**
     * Stays 0 in the shown code, so updateBottomStateHeight adds any non-zero bottom height to the
     * title height.
     */
    private var defaultBottomHeight: Int = 0

    /**
     * Obtained once from the activity scope with the sheet view as parameter; every sheet state
     * and height change in this class goes through it.
     */
    private val bottomSheetBehavior: HwBottomSheetBehavior = activityScope.get { parametersOf(bottomSheet) }

    /**
     * Optional; when the scope has no definition, each blur call below is skipped through the safe
     * calls.
     */
    private val bottomSheetBlurViewManager: BlurViewManager? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        activityScope.getOrNull { parametersOf(activity) }
    }

    /**
     * Optional like the sheet blur manager, but resolved when the object is built rather than
     * lazily.
     */
    private val headerItemBlurViewManager: HeaderItemBlurViewManager? =
        activityScope.getOrNull { parametersOf(activity) }

    /**
     * Extra work run once the sheet is hidden
     */
    private var extraWorkForHide: (() -> Unit)? = null

    /**
     * The height of Collapse state cached
     */
    private var cachedCenterStateHeight: Int = 0

    /**
     * the top offset of Full state cached
     */
    private var cachedFullStateTopOffset: Int = 0

    /**
     * Whether drag from title bar of sheet
     */
    private var isDragOnBottomSheetTitleBar: Boolean = false

    /**
     * Its isEnabled flag, together with the package check in finishActivity, decides whether
     * closing skips the hide animation.
     */
    private val backData by inject<FlagHolder>()

    /**
     * Info of the dynamic height of the sheet
     */
    private var coordinatorHeightObserver: CoordinatorHeightObserver? = null

    /**
     * Registered in initBottomSheet; recomputes content heights on size changes and slides, and
     * handles stable states, hiding and announcements on state changes.
     */
    private val bottomSheetCallback = object : HwBottomSheetBehavior.BottomSheetCallback() {

        override fun onParentHeightChanged(v: View, parentHeight: Int) {
            Logger.logInfo(TAG, "onContentFullHeightChanged")
            updateContainerFullShowHeight(parentHeight)
        }

        // All three heights are refreshed on each slide so the observer tracks the sheet while it
        // moves.
        override fun onSlide(v: View, slideOffset: Float, parentHeight: Int) {
            Logger.logInfo(TAG, "onSlide")
            updateContainerFullShowHeight(parentHeight)
            updateContainerCenterShowHeight(parentHeight)
            updateContainerCurrentHeight(v, parentHeight)
        }

        override fun onStateChanged(v: View, newState: Int) {
            Logger.logInfo(TAG, "onStateChanged $v, $newState")
            updateDrawerArrowState(newState)
            // The sheet has been hidden: run the pending work and close the page
            if (newState == 6) {
                // The pending work is cleared right after it runs, so a repeated state 6 callback
                // cannot run it a second time.
                extraWorkForHide?.invoke()
                extraWorkForHide = null
                activity.finish()
            }
            // Any state other than 1 (logged as dragging in updateSoundFromDrag) ends a title-bar
            // drag, so later drag checks no longer count it.
            if (newState != 1) {
                isDragOnBottomSheetTitleBar = false
            }
            // Only states 3, 4 and 5 count as stable; transitional states are not reported to the
            // presenter.
            if (isCoverStable(newState)) {
                coordinatorPresenter?.updateBottomPanelStatus(newState)
                coordinatorPresenter?.onSheetStateChangeToStable()
            }
            roundBottomSheet()
            updateBottomSheetBlur()
            updateSoundFromDrag(newState)
        }

        // Reports the panel status only for stable states reached after a user drag.
        override fun onStateChangedAfterDrag(newState: Int) {
            if (isCoverStable(newState)) {
                coordinatorPresenter?.reportSlidePanelStatus(newState)
            }
        }
    }

    /**
     * Nullable; when absent, the drag checks default to allowed, the center-handle check to false,
     * and every presenter report is skipped.
     */
    private val coordinatorPresenter: CoordinatorPresenter? by lazy {
        activityScope.getOrNull<CoordinatorPresenter> { parametersOf(activity, activityScope) }
    }

    private val titleViewAdapter by lazy { get<TitleViewAdapter> { parametersOf(activity) } }

    private val bannerContainer by lazy { activity.findViewById<FrameLayout>(R.id.bannerContainer) }

    /**
     * Nullable; showFloatBanner returns early when it has no fragment.
     */
    private val floatBanner by activityScope.injectOrNull<FloatBanner>()

    /**
     * Set on the first show so the fragment is added once; later shows only unhide it.
     */
    private var isFloatBannerAdded = false

    /**
     * Must run before the sheet is opened. It applies the title, the presenter's skip flags and
     * the default center and full heights, seeding the caches that later updates compare against,
     * then registers the callback and drag supplier and sets up the outline, blur, layout
     * direction and banner.
     */
    override fun initBottomSheet(title: String) {
        Logger.logInfo(TAG, "initBottomSheet")
        updateBottomSheetTitle(title)
        if (coordinatorPresenter?.isSheetSkipCenterState() == true) {
            bottomSheetBehavior.setSkipCollapsed(true)
        }
        if (coordinatorPresenter?.isSheetSkipBottomState() == true) {
            bottomSheetBehavior.setHalfExpandedEnabled(true)
        }
        bottomSheetBehavior.setHalfExpandedHeight(defaultCenterStateHeight)
        cachedCenterStateHeight = defaultCenterStateHeight

        setFullStateTopOffset(defaultFullStateTopOffset)

        bottomSheetBehavior.addCallback(bottomSheetCallback)
        // The behavior asks this supplier whether a drag may move the sheet; see
        // isSheetRealCanMove.
        bottomSheetBehavior.setCanDragSupplier(this::isSheetRealCanMove)
        bottomSheetBehavior.setBottomStateHeight(titleViewAdapter.getDefaultTitleHeight())
        titleViewAdapter.setCloseButtonOnClickListener { onCloseViewClicked() }
        initTabSelectorObserver()
        roundBottomSheet()
        setBlurParameters()
        initCoordinatorLayout()
        initBannerBehavior()
    }

    /**
     * In RTL locales the coordinator layout itself stays LTR while its children are laid out RTL.
     */
    private fun initCoordinatorLayout() {
        val coordinatorLayout = activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        if (TextUtilsCompat.getLayoutDirectionFromLocale(
                Locale.getDefault()
            ) == View.LAYOUT_DIRECTION_RTL
        ) {
            coordinatorLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
            Logger.logInfo(TAG, "initCoordinatorLayout to LTR")
            for (index in 0 until coordinatorLayout.childCount) {
                coordinatorLayout.getChildAt(index).layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
        // The listener never consumes a touch, so the layout's own touch handling still runs.
        coordinatorLayout.setOnTouchListener { _, _ -> false }
    }

    /**
     * Only a title adapter that also implements TabSelectorObserver receives the presenter's tab
     * observable; otherwise nothing is wired.
     */
    private fun initTabSelectorObserver() {
        if (titleViewAdapter is TabSelectorObserver) {
            val observer = titleViewAdapter as TabSelectorObserver
            coordinatorPresenter?.getTabSelectorObservable()?.let { observer.setObservable(it) }
        }
    }

    override fun getTitleMeasuredHeight(): Int {
        return titleViewAdapter.getTitleMeasuredHeight()
    }

    override fun getSheetDefaultCenterHeight(): Int {
        return defaultCenterStateHeight
    }

    /**
     * A null argument falls back to the half-screen height; otherwise the title height is added,
     * e.g. 600 with a 150 px title gives 750. An unchanged value skips the behavior update.
     */
    override fun updateBottomSheetCenterHeight(integer: Int?) {
        val centerHeight = integer?.let {
            integer + titleViewAdapter.getDefaultTitleHeight()
        } ?: defaultCenterStateHeight
        Logger.logInfo(TAG, "updateBottomSheetCenterHeight $cachedCenterStateHeight -> $centerHeight")
        if (cachedCenterStateHeight == centerHeight) {
            return
        }
        bottomSheetBehavior.setHalfExpandedHeight(centerHeight)
        cachedCenterStateHeight = centerHeight
    }

    /**
     * A null top height restores the default offset and makes the sheet not hideable. A value is
     * measured from the screen bottom, e.g. screen 2400 and topHeight 1800 give offset 600, and
     * makes it hideable. The sheet height is then recomputed from the new cached offset.
     */
    override fun updateBottomSheetTopHeight(topHeight: Int?) {
        val fullStateTopOffset = if (topHeight == null) {
            bottomSheetBehavior.isHideable = false
            defaultFullStateTopOffset
        } else {
            bottomSheetBehavior.isHideable = true
            ScreenUtil.getScreenHeight(activity) - topHeight
        }
        setFullStateTopOffset(fullStateTopOffset)
        updateBottomSheetViewHeight()
    }

    /**
     * Keeps the behavior and cachedFullStateTopOffset in step; updateBottomSheetViewHeight reads
     * the cache, not the behavior.
     */
    private fun setFullStateTopOffset(offset: Int) {
        bottomSheetBehavior.setFullStateTopOffset(offset)
        cachedFullStateTopOffset = offset
    }

    override fun getBottomSheetWidth(): Int {
        return bottomSheet.width
    }

    /**
     * Height is ScreenUtil.getContentWidth minus the cached full-state offset, e.g. 2400 and 600
     * give 1800, written into the existing layout params object.
     */
    override fun updateBottomSheetViewHeight() {
        val lp = bottomSheet.layoutParams
        lp.height = ScreenUtil.getContentWidth() - cachedFullStateTopOffset
        Logger.logInfo(TAG, "updateBottomSheetViewHeight bottomSheet height: ${lp.height}")
    }

    override fun updateBottomSheetDragTopHeight(dragTopHeight: Int) {
        // Same base value as the sheet height, minus the drag top height, e.g. 2400 and 2000 give
        // an expanded offset of 400.
        val expandedOffset = ScreenUtil.getContentWidth() - dragTopHeight
        bottomSheetBehavior.setExpandedOffset(expandedOffset)
    }

    override fun updateBottomStateHeight(bottomHeight: Int) {
        // Starts from the title height and adds the given height only when it differs from
        // defaultBottomHeight (0): title 150 with 200 gives 350, with 0 gives 150.
        var newBottomHeight = titleViewAdapter.getDefaultTitleHeight()
        if (bottomHeight != defaultBottomHeight) {
            newBottomHeight += bottomHeight
        }
        bottomSheetBehavior.setBottomStateHeight(newBottomHeight)
        // The scanner keeps the peek height at the default title height
        if (isAppPackage(activity.applicationContext, "com.huawei.scanner")) {
            bottomSheetBehavior.setPeekHeight(titleViewAdapter.getDefaultTitleHeight())
        } else {
            bottomSheetBehavior.setPeekHeight(newBottomHeight)
        }
    }

    override fun updateContainerHeight() {
        Logger.logInfo(TAG, "updateContainerHeight")
        // Reads the behavior's parent height for all three computations, matching what the
        // callback does during a slide.
        updateContainerFullShowHeight(bottomSheetBehavior.getParentHeight())
        updateContainerCenterShowHeight(bottomSheetBehavior.getParentHeight())
        updateContainerCurrentHeight(bottomSheet, bottomSheetBehavior.getParentHeight())
    }

    override fun openBottomSheet() {
        Logger.logInfo(TAG, "openBottomSheet")
        // The sheet is made visible before state 4 is requested, the same state the arrow click
        // returns to.
        bottomSheet.visibility = View.VISIBLE
        bottomSheetBehavior.setState(4)
    }

    override fun openBottomSheetToFull() {
        Logger.logInfo(TAG, "openBottomSheetToFull")
        bottomSheetBehavior.setState(3)
    }

    override fun updateBottomSheetTitle(title: String) {
        titleViewAdapter.initBottomSheetTitle(title)
        titleViewAdapter.setArrowViewOnClickListener { onArrowViewClick() }
        titleViewAdapter.setArrowBarOnTouchListener { _, _ ->
            onArrowBarTouched()
        }
        titleViewAdapter.setBottomSheetTitleBarOnTouchListener { _, _ ->
            onBottomSheetTitleBarTouched()
        }
    }

    override fun closeBottomSheet(extraWorkForHide: (() -> Unit)?) {
        Logger.logInfo(TAG, "closeBottomSheet")
        // The callback runs this work when state 6 is reported; finishActivity decides whether
        // state 6 is requested or the activity finishes directly.
        this.extraWorkForHide = extraWorkForHide
        finishActivity()
    }

    override fun isBottomSheetBottomState(): Boolean {
        // True for states 5 and above, so state 6 also counts as bottom.
        return bottomSheetBehavior.getState() >= 5
    }

    override fun hideBottomSheetTiTle() {
        titleViewAdapter.hideTitle()
    }

    override fun hideBottomSheetSuggestion() {
        titleViewAdapter.refreshSuggestionShowState(false)
    }

    /**
     * Moves the sheet to the bottom state; with needTempHide the sheet is set GONE after a delay
     */
    override fun setSheetToBottomState(
        needTempHide: Boolean,
        extraWorkAfterToBottom: (() -> Unit)?
    ) {
        // Runs on the main dispatcher in the activity's lifecycle scope, so the delayed hide is
        // cancelled if that scope ends first.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "setSheetToBottomState: $needTempHide")
            bottomSheetBehavior.setState(5)
            if (!needTempHide) {
                return@launch
            }
            // Only with needTempHide: after 300 ms the extra work runs and the sheet becomes GONE;
            // without it extraWorkAfterToBottom is never called.
            delay(DELAY_TEMP_HIDE_WHEN_SHEET_TO_BOTTOM)
            extraWorkAfterToBottom?.invoke()
            bottomSheet.visibility = View.GONE
        }
    }

    override fun setHeightObserver(observer: CoordinatorHeightObserver?) {
        coordinatorHeightObserver = observer
    }

    override fun updateDrawerArrowState(state: Int) {
        // The arrow gets the state and whether the presenter allows moving down from the center
        // state.
        titleViewAdapter.refreshArrowState(state, canCenterStateHandleDown())
    }

    /**
     * Supplied to the behavior as its drag check. Because && binds tighter than ||, the result is
     * canDragExpandContent && (presenter movable || (title-bar drag && bottom bar draggable));
     * without a presenter all three flags are true. E.g. presenter not movable, title-bar drag
     * active and bottom bar draggable: true.
     */
    private fun isSheetRealCanMove(): Boolean {
        val canCurrentPresenterMove = coordinatorPresenter?.canSheetMove() ?: true
        if (canCurrentPresenterMove || isDragOnBottomSheetTitleBar) {
            // While the presenter allows moving or a title-bar drag is active, a registered quit
            // recorder is marked as quit by scroll; an IllegalArgumentException from the lookup is
            // only logged.
            try {
                getKoin().getOrNull<CloseOperationRecorder>()?.markQuitByScroll()
            } catch (exception: IllegalArgumentException) {
                Logger.logError(TAG, "isSheetRealCanMove: IllegalArgumentException")
            }
        }

        // Determines whether the user can drag the upper part in the upward direction.
        val canDragExpandContent = coordinatorPresenter?.canSheetDrag() ?: true

        // Determines whether the user can drag the bottom title bar.
        val canDragBottomBar = coordinatorPresenter?.canBottomTitleBarDrag() ?: true

        return canDragExpandContent && (canCurrentPresenterMove || isDragOnBottomSheetTitleBar && canDragBottomBar)
    }

    private fun getVisibleSheetActionHeight(): Int {
        // These three observer heights are 0 while no observer is set.
        return coordinatorHeightObserver?.getVisibleActionHeight() ?: 0
    }

    private fun getVisibleSheetFooterHeight(): Int {
        return coordinatorHeightObserver?.getVisibleFooterHeight() ?: 0
    }

    private fun getVisibleSheetHeaderHeight(): Int {
        return coordinatorHeightObserver?.getVisibleHeaderHeight() ?: 0
    }

    private fun getRealTitleHeight(): Int {
        // A hidden title uses its own dimension resource, so the content heights subtract the
        // space the top actually takes.
        return if (!titleViewAdapter.isTitleShown()) {
            BaseAppUtil.getContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_title_height_when_title_hide)
        } else {
            titleViewAdapter.getDefaultTitleHeight()
        }
    }

    private fun onArrowViewClick() {
        Logger.logInfo(TAG, "onClickArrow")
        // In state 4, when the presenter allows moving down from center, the click goes to state 5
        // without a report; otherwise it is reported and the sheet goes to state 4.
        if (bottomSheetBehavior.getState() == 4 && canCenterStateHandleDown()) {
            bottomSheetBehavior.setState(5)
            return
        }
        coordinatorPresenter?.reportClickArrowView()
        bottomSheetBehavior.setState(4)
    }

    private fun onArrowBarTouched(): Boolean {
        Logger.logInfo(TAG, "arrowBar onTouchDown")
        // Returning false leaves the touch unconsumed; the flag lets isSheetRealCanMove permit a
        // title-bar drag until the state leaves 1.
        isDragOnBottomSheetTitleBar = true
        return false
    }

    private fun onBottomSheetTitleBarTouched(): Boolean {
        Logger.logInfo(TAG, "bottomSheetTitleBar onTouchDown")
        isDragOnBottomSheetTitleBar = true
        return false
    }

    private fun canCenterStateHandleDown(): Boolean {
        return coordinatorPresenter?.canSheetCenterStateHandleDown() ?: false
    }

    private fun updateContainerCurrentHeight(view: View, parentHeight: Int) {
        val topPadding = view.top
        // Parent height minus the sheet's top, title, action and footer heights, e.g. 2400 - 1200
        // - 150 - 100 - 50 = 900.
        val currentShowHeight =
            parentHeight - topPadding - getRealTitleHeight() - getVisibleSheetActionHeight() - getVisibleSheetFooterHeight()
        Logger.logInfo(
            TAG,
            "updateContainerCurrentHeight parentHeight:$parentHeight"
                + ",top:$topPadding"
                + ",title:${titleViewAdapter.getDefaultTitleHeight()}"
                + ",getVisibleSheetFooterHeight:${getVisibleSheetFooterHeight()}"
                + ", getVisibleSheetActionHeight: ${getVisibleSheetActionHeight()}"
        )
        coordinatorHeightObserver?.updateSheetContentCurrentHeight(currentShowHeight)
    }

    private fun updateContainerCenterShowHeight(parentHeight: Int) {
        // Same subtraction but from the behavior's half-expanded offset, giving the content height
        // at the center state.
        val centerShowHeight =
            parentHeight - bottomSheetBehavior.halfExpandedOffset - getRealTitleHeight() - getVisibleSheetActionHeight() - getVisibleSheetFooterHeight()
        coordinatorHeightObserver?.updateSheetContentCenterShowHeight(centerShowHeight)
    }

    private fun updateContainerFullShowHeight(parentHeight: Int) {
        val fullShowHeight =
            parentHeight - bottomSheetBehavior.getFullStateTopOffset() - getRealTitleHeight() - getVisibleSheetActionHeight() - getVisibleSheetFooterHeight()
        innerSheetContainer.layoutParams.also { params ->
            params.height = fullShowHeight
            innerSheetContainer.layoutParams = params
        }
        coordinatorHeightObserver?.updateSheetContentFullShowHeight(fullShowHeight)
    }

    private fun isCoverStable(newState: Int): Boolean {
        return newState == 4 || newState == 3 || newState == 5
    }

    private fun finishActivity() {
        // Finishes at once only when the running app passes the package check and backData is
        // enabled; otherwise state 6 is requested and the callback runs the pending work and
        // finishes.
        if (isAppPackage(
                BaseAppUtil.getContext(),
                "com.huawei.hitouch"
            ) && backData.isEnabled
        ) {
            activity.finish()
        } else {
            finishActivityWithAnimation()
        }
    }

    private fun finishActivityWithAnimation() {
        bottomSheetBehavior.setState(6)
    }

    private fun onCloseViewClicked() {
        // Replaces any pending hide work with the presenter's default (null without a presenter),
        // reports the close with the current state, marks a cross-click quit, then finishes.
        extraWorkForHide = coordinatorPresenter?.getDefaultExtraWorkAfterHide()
        coordinatorPresenter?.reportCloseViewOnClick(bottomSheetBehavior.getState())
        getKoin().getOrNull<CloseOperationRecorder>()?.markQuitByClickCross()
        finishActivity()
    }

    override fun getBottomSheetCurrentState(): Int {
        return bottomSheetBehavior.getState()
    }

    /**
     * Announces the new stable state of the sheet for accessibility and vibrates
     *
     * @param state Int
     */
    private fun updateSoundFromDrag(state: Int) {
        // States 1, 2 and 6 return without any announcement; only 3, 4 and 5 map to a text, any
        // other state ends at the zero check.
        if (state == 1) {
            Logger.logInfo(TAG, "updateSoundFromDrag return state dragging")
            return
        }
        if (state == 2) {
            Logger.logInfo(TAG, "updateSoundFromDrag return state settling")
            return
        }
        if (state == 6) {
            Logger.logInfo(TAG, "updateSoundFromDrag return state hide")
            return
        }
        val textRes = when (state) {
            3 -> {
                R.string.drawer_expanded
            }
            4 -> {
                R.string.drawer_folded
            }
            5 -> {
                R.string.drawer_hide
            }
            else -> 0
        }
        if (textRes == 0) {
            Logger.logInfo(TAG, "updateSoundFromDrag sound text == 0")
            return
        }
        Logger.logInfo(TAG, "updateSoundFromDrag sound for select text")
        val applicationContext = activity.applicationContext
        val text = applicationContext.getString(textRes)
        AccessibilityUtil.announceText(applicationContext, text)
        // Vibration notice
        if (AccessibilityUtil.isAccessibilityEnabled(applicationContext)) {
            // The 40 ms vibration happens only with accessibility enabled, while the announcement
            // above is made regardless.
            VibrationManager.setVibrate(true)
            VibrationManager.makeDeviceVibrationOneShot(
                applicationContext,
                40L
            )
        }
    }

    /**
     * Init bottom rasterizing parameters
     */
    private fun setBlurParameters() {
        bottomSheetBlurViewManager?.setView(listOf(bottomSheet))
        // The top cut is the default center height and the bottom cut is the footer height at init
        // time, 0 if no observer is set yet.
        bottomSheetBlurViewManager?.setTopCutHeight(defaultCenterStateHeight)
        bottomSheetBlurViewManager?.setBottomCutHeight(
            getVisibleSheetFooterHeight()
        )
        bottomSheetBlurViewManager?.setNeedAutoAdaptFullHeight(true)
        // Header blur cuts: bottom at the center height, top at center height plus the visible
        // header height.
        headerItemBlurViewManager?.setBottomCutHeight(defaultCenterStateHeight)
        headerItemBlurViewManager?.setTopCutHeight(defaultCenterStateHeight + getVisibleSheetHeaderHeight())
    }

    private fun roundBottomSheet() {
        bottomSheet.applyRoundedOutline(sheetRoundRadius, true)
    }

    /**
     * Refreshes the blur of the bottom sheet in its stable state.
     */
    private fun updateBottomSheetBlur() {
        // Marks the blur as stable before refreshing it; called after every state change.
        bottomSheetBlurViewManager?.setStableState(true)
        bottomSheetBlurViewManager?.updateBlurView()
    }

    /**
     * Rasterize the bottom sheet according to the window size
     */
    override fun rasterizeBottomSheet() {
        Logger.logInfo(TAG, "isInMultiWindowMode:${activity.isInMultiWindowMode}")
        // Nothing changes in multi-window mode. Otherwise sheet and banner get column widths and
        // the sheet is centered, e.g. screen 1080 and width 800 give x = 140; the banner takes the
        // same x.
        if (WindowModeHelper.isInMultiWindowMode(activity)) {
            return
        }
        ScreenUtil.updateViewColumnWidth(bottomSheet, activity, 0)
        ScreenUtil.updateViewColumnWidth(bannerContainer, activity, 0)
        val width = bottomSheet.layoutParams.width
        bottomSheet.x = ((ScreenUtil.getScreenWidth(activity) - width) / HALF_DIVIDER).toFloat()
        bannerContainer.x = bottomSheet.x
    }

    /**
     * Shows the banner fragment, adding it on first use
     */
    override fun showFloatBanner() {
        Logger.logInfo(TAG, "showFloatBanner")
        val activity = this.activity as? FragmentActivity ?: return
        val transaction = activity.supportFragmentManager.beginTransaction()
        val fragment = floatBanner?.fragment ?: return
        if (!isFloatBannerAdded) {
            // On first show the banner receives the container's y as title height and the sheet
            // width, then is added to bannerContainer.
            floatBanner?.setTitleHeight(innerSheetContainer.y.toInt())
            floatBanner?.setParentWidth(bottomSheet.width)
            transaction.add(R.id.bannerContainer, fragment)
            isFloatBannerAdded = true
        } else if (fragment.isHidden) {
            transaction.show(fragment)
        }
        transaction.commit()
    }

    private fun initBannerBehavior() {
        Logger.logInfo(TAG, "initBannerBehavior")
        val floatBannerBehavior by inject<FloatBannerBehavior>()
        // The banner behavior depends on the sheet view and is attached only when the container
        // has CoordinatorLayout params; the container is then brought in front of its siblings.
        floatBannerBehavior.setDependency(bottomSheet)
        val layoutParams = bannerContainer.layoutParams
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            layoutParams.behavior = floatBannerBehavior
            bannerContainer.requestLayout()
            bannerContainer.bringToFront()
            Logger.logInfo(TAG, "initBannerBehavior done")
        }
    }

    /**
     * Hide banner fragment
     */
    override fun hideFloatBanner() {
        Logger.logInfo(TAG, "hideFloatBanner")
        val activity = this.activity as? FragmentActivity ?: return
        val transaction = activity.supportFragmentManager.beginTransaction()
        val fragment = floatBanner?.fragment
        // Hides only a fragment that is added and visible; otherwise no transaction is committed.
        if (fragment != null && fragment.isAdded && !fragment.isHidden) {
            transaction.hide(fragment)
            transaction.commit()
        }
    }
}
