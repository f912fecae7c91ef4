/*
 * Hosts a bottom-sheet drawer: it inflates the drawer layout, places the content's child fragment
 * inside it, and drives an HwBottomSheetBehavior from LiveData held in a DrawerViewModel shared at
 * activity scope. Sheet callbacks (slide, state change, parent height) flow out into that shared
 * model as progress and anchor values. Height changes flowing back in through observers resize the
 * peek, half-expanded and full-state offsets and choose a target state. Callers must call
 * setContent and setConfig before the view is created, because onCreateView reads both. All sheet
 * heights are built from sheetExtraHeight plus the navigation-bar placeholder height.
 */
package com.huawei.scanner.drawerlayoutmodule.viewmodel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.DrawerDimenIds
import com.huawei.scanner.drawerlayoutmodule.DrawerLayoutIds
import com.huawei.scanner.drawerlayoutmodule.DrawerMiscIds
import com.huawei.scanner.drawerlayoutmodule.DrawerViewIds
import com.huawei.scanner.drawerlayoutmodule.DrawerWidthHelper
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.scanner.drawerlayoutmodule.api.BottomSheetDrawer
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.api.DrawerLauncher
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import com.huawei.scanner.drawerlayoutmodule.refreshArrowState
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DrawerFragment : Fragment(), BottomSheetDrawer, KoinComponent {
    private lateinit var rootLayout: View

    /**
     * Activity-scoped model shared with other screens; carries sheet state, progress values and
     * the heights observed below, and is reset in onDestroy.
     */
    private lateinit var drawerState: DrawerViewModel

    /**
     * Fragment-scoped instance of the same class, used only to hold the config; it takes
     * precedence over the config field when both are set.
     */
    private lateinit var drawerViewModel: DrawerViewModel

    /**
     * Every lazy view lookup below reads rootLayout, so it must not be touched before onCreateView
     * inflates the layout, or the lateinit access throws.
     */
    private val drawerContainer by lazy { rootLayout.findViewById<View>(DrawerViewIds.drawer_container) }

    // bottom sheet view
    private val bottomSheet by lazy { rootLayout.findViewById<View>(DrawerViewIds.bottom_sheet) }

    /**
     * Wraps the bottom_sheet view's behavior; all state, height and offset changes in this class
     * go through it.
     */
    private val bottomSheetBehavior by lazy {
        HwBottomSheetBehavior.from(bottomSheet)
    }

    private val titleView by lazy { rootLayout.findViewById<TextView>(DrawerViewIds.drawer_title) }

    private val expandButton by lazy { rootLayout.findViewById<View>(DrawerViewIds.expand_button) }

    private val arrowView by lazy { rootLayout.findViewById<ImageView>(DrawerViewIds.arrow_view) }

    private val arrowBar by lazy { rootLayout.findViewById<View>(DrawerViewIds.arrow_bar) }

    private val bottomSheetTitleBar by lazy { rootLayout.findViewById<View>(DrawerViewIds.bottom_sheet_title_bar) }

    private val infoButton by lazy { rootLayout.findViewById<ImageView>(DrawerViewIds.info_button) }

    /**
     * Set by dismiss and cleared in onDestroy; it decides whether the collapsed state may be
     * skipped in the mid-size branch of onInnerContentHeightChanged.
     */
    private var started = false

    /**
     * True from a touch on the arrow bar or title bar until the sheet reaches any state other than
     * dragging; canSheetMove uses it to permit drags that the config callback would refuse.
     */
    private var touchDown = false

    private val drawerTracker: DrawerLauncher by inject()

    private val innerSheetContainer by lazy { rootLayout.findViewById<FrameLayout>(DrawerViewIds.inner_sheet_container) }

    private val navigationBarPlaceHolder by lazy { rootLayout.findViewById<View>(DrawerViewIds.navigation_bar_place_holder) }

    /**
     * Last navigation-bar visibility applied to the placeholder; it starts false, so a visible bar
     * is applied on the first check.
     */
    private var isNavigationBarShow = false

    /**
     * Status bar height, stored when the behavior is configured and stays 0 until then;
     * collapseSheet restores the sheet's top offset to it.
     */
    private var defaultFullStateTopOffset = 0

    /**
     * Exact font scales 1.75, 2 and 3.2 add an extra dimension to the base title height; any other
     * scale, including a missing activity, adds 0.
     */
    private val titleHeight by lazy {
        val textSize = when (activity?.resources?.configuration?.fontScale) {
            1.75f -> BaseAppUtil.getAppContext().resources.getDimensionPixelSize(DrawerDimenIds.title_height_extra_1_75)
            2f -> BaseAppUtil.getAppContext().resources.getDimensionPixelSize(DrawerDimenIds.title_height_extra_2_0)
            3.2f -> BaseAppUtil.getAppContext().resources.getDimensionPixelSize(DrawerDimenIds.title_height_extra_3_2)
            else -> {
                0
            }
        }
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(DrawerDimenIds.title_height) + textSize
    }

    /**
     * Computed once from the screen height times 0.5, e.g. a 2400 px screen gives 1200; it is the
     * default middle height before the title and placeholder are added.
     */
    private val halfScreenWidth by lazy {
        (ScreenUtil.getScreenHeight(activity) * 0.5f).toInt()
    }

    /**
     * Before layout the bars measure 0, so the estimated titleHeight is used; once both have been
     * measured it is their measured heights plus the extra title margin (0 without an activity).
     */
    private val sheetExtraHeight: Int
        get() {
            val titleHeight = bottomSheetTitleBar.measuredHeight
            val arrowHeight = arrowBar.measuredHeight
            return if (titleHeight == 0 || arrowHeight == 0) {
                this.titleHeight
            } else {
                titleHeight + arrowHeight + (activity?.let {
                    getDimensionPixelSize2(
                        it,
                        DrawerDimenIds.sheet_title_extra_margin
                    )
                } ?: 0)
            }
        }

    /**
     * Passed to the launcher and then incremented, so the first tap sends 0, the second 1, and so
     * on.
     */
    private var tapCount = 0

    private var content: DrawerContent? = null

    private var config: DrawerConfig? = null

    companion object {
        private const val FRAGMENT_TAG = "DrawerFragment"

        fun newInstance(): DrawerFragment = DrawerFragment()
    }

    /**
     * Order matters: both view models must exist before initView and the observers use them, and
     * rootLayout must be inflated before any lazy view is read.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        drawerState = ViewModelProvider(requireActivity()).get(DrawerViewModel::class.java)
        drawerViewModel = ViewModelProvider(this).get(DrawerViewModel::class.java)
        rootLayout = inflater.inflate(DrawerLayoutIds.drawerLayoutId, container, false)
        initView()
        initObservers()
        // Copies a config given before creation into the fragment-scoped model, which initTitle
        // and canSheetMove read first.
        config?.let { drawerViewModel.setConfig(it) }
        return rootLayout
    }

    override fun onDestroy() {
        Logger.logInfo(FRAGMENT_TAG, "onDestroy")
        super.onDestroy()
        started = false
        // Clears the activity-scoped state so a later drawer fragment does not inherit this
        // sheet's values.
        drawerState.reset()
    }

    override fun onResume() {
        Logger.logInfo(FRAGMENT_TAG, "onResume")
        super.onResume()
        // Acts only when the navigation bar's visibility differs from what was applied, and not
        // while half-expanded; onSheetStateChanged also keeps the placeholder hidden in that
        // state.
        if (ScreenUtil.isNavigationBarShown() != isNavigationBarShow &&
            bottomSheetBehavior.state != BottomSheetBehavior.STATE_HALF_EXPANDED
        ) {
            updateNavigationBarPlaceHolderHeight()
            showNavigationBarPlaceHolder()
            content?.onNavigationBarShownChange()
        }
    }

    /**
     * Only marks the fragment as started; the sheet itself is not moved here.
     */
    override fun dismiss() {
        started = true
    }

    override val bottomSheetCurrentState: Int
        get() = bottomSheetBehavior.state

    /**
     * Includes the content's tag, so it reads "DrawerFragment_null" when no content is set.
     */
    val fragmentTag: String
        get() = "DrawerFragment_${content?.getTAG()}"

    fun setConfig(config: DrawerConfig) {
        this.config = config
    }

    internal fun setContent(content: DrawerContent) {
        this.content = content
    }

    private fun initView() {
        context?.let { setDrawerWidth(it) }
        initTitle()
        initChildFragment()
    }

    /**
     * The width is changed on the existing layout params object without reassigning it, which
     * takes effect because the view has not been laid out yet.
     */
    private fun setDrawerWidth(context: Context) {
        val layoutParams = drawerContainer.layoutParams
        layoutParams.width = DrawerWidthHelper.getDrawerWidth(context)
    }

    private fun initTitle() {
        titleView.visibility = View.VISIBLE
        (titleView.layoutParams as RelativeLayout.LayoutParams).marginStart = 0
        expandButton.visibility = View.VISIBLE
        infoButton.visibility = View.VISIBLE
        // Falls back from the fragment-scoped model's config to the directly set config, then to
        // an empty title.
        titleView.text = drawerViewModel.config?.title ?: config?.title ?: ""
        activity?.resources?.let {
            titleView.setTextColor(it.getColor(DrawerMiscIds.miscResId))
        }
        BaseAppUtil.applyLargeFontSize(titleView, 16)
    }

    private fun initChildFragment() {
        // The transaction is committed only when the content supplies a fragment; otherwise
        // nothing is added to the inner container.
        childFragmentManager.beginTransaction().also {
            content?.getFragment()?.let { fragment ->
                it.add(DrawerViewIds.inner_sheet_container, fragment)
                it.show(fragment).commit()
            }
        }
        // Listeners and behavior config run after the child is added, whether or not content
        // exists.
        setupListeners()
        initBottomSheetBehaviorConfig()
    }

    private fun setupListeners() {
        // Returning false leaves the event unconsumed so the sheet can still handle the drag; the
        // listener only records that the touch began on a handle.
        arrowBar.setOnTouchListener { _, _ ->
            Logger.logInfo(FRAGMENT_TAG, "arrowBar onTouchDown")
            touchDown = true
            return@setOnTouchListener false
        }

        bottomSheetTitleBar.setOnTouchListener { _, _ ->
            Logger.logInfo(FRAGMENT_TAG, "bottomSheetTitleBar onTouchDown")
            touchDown = true
            return@setOnTouchListener false
        }

        arrowView.setOnClickListener {
            Logger.logInfo(FRAGMENT_TAG, "onClickArrow")
            drawerState.setSheetState(BottomSheetBehavior.STATE_COLLAPSED)
        }

        // Marking isExpanded stops onInnerContentHeightChanged from re-placing the sheet after the
        // user has asked for the half-expanded view.
        expandButton.setOnClickListener {
            drawerState.isExpanded = true
            drawerState.setSheetState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
        infoButton.setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                activity?.let { drawerTracker.launch(it, tapCount++) }
            }
        })

        setupBottomSheetCallbacks()
    }

    private fun setupBottomSheetCallbacks() {
        // The behavior asks canSheetMove before each drag, so the config callback and the touch
        // flag decide whether the sheet follows the finger.
        bottomSheetBehavior.setCanDragSupplier(::canSheetMove)
        bottomSheetBehavior.addBottomSheetCallback(object : HwBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Logger.logInfo(FRAGMENT_TAG, "onStateChanged:$newState")
                drawerState.setStateSource(newState)
                updateArrowRotation(newState)
                // A drag keeps the flag so the gesture can continue; any settled or settling state
                // clears it for the next touch.
                if (newState != BottomSheetBehavior.STATE_DRAGGING) {
                    touchDown = false
                }
            }

            // Each slide step republishes the inner container height, the collapse and drag
            // progress, and the sheet's top to the shared state.
            override fun onSlide(bottomSheet: View, slideOffset: Float, parentHeight: Int) {
                Logger.logInfo(FRAGMENT_TAG, "onSlide:$slideOffset parentHeight:$parentHeight")
                updateFullShowContainerHeight(parentHeight)
                updateCollapsedOffset(parentHeight)
                updateDraggedOffset(bottomSheet, parentHeight)
                updateBottomSheetTop()
            }

            override fun onStateChangedAfterDrag(newState: Int) {
            }

            override fun onParentHeightChanged(bottomSheet: View, height: Int) {
                Logger.logInfo(FRAGMENT_TAG, "onContentFullHeightChanged:$height")
                updateFullShowContainerHeight(height)
            }
        })
    }

    /**
     * Without a config or callback, moving is allowed; when the callback refuses, a drag is still
     * allowed if it started on a handle and the visible value is true or unset.
     */
    private fun canSheetMove(): Boolean {
        val canMove = (drawerViewModel.config ?: config)?.canSheetMoveCallback?.invoke() ?: true
        val fsVisible = drawerState.visible.value ?: true
        return canMove || (touchDown && fsVisible)
    }

    /**
     * Runs on the activity's scope; the post waits until the title bar has been laid out so
     * sheetExtraHeight uses measured heights. Example: extra 200, placeholder 100, half-screen
     * 1200 gives peek and bottom height 300 and half-expanded height 1500.
     */
    private fun initBottomSheetBehaviorConfig(): Job? {
        return activity?.let {
            it.lifecycleScope.launch(Dispatchers.Main) {
                Logger.logInfo(FRAGMENT_TAG, "render drawer")
                defaultFullStateTopOffset = ScreenUtil.getStatusBarHeight(activity)
                bottomSheetBehavior.setFullStateTopOffset(defaultFullStateTopOffset)
                bottomSheetTitleBar.post {
                    bottomSheetBehavior.bottomStateHeight =
                        sheetExtraHeight + navigationBarPlaceHolder.height
                    bottomSheetBehavior.setHalfExpandedHeight(
                        halfScreenWidth + sheetExtraHeight + navigationBarPlaceHolder.height
                    )
                    bottomSheetBehavior.peekHeight = sheetExtraHeight + navigationBarPlaceHolder.height
                }
            }
        }
    }

    private fun updateArrowRotation(state: Int) {
        arrowView.refreshArrowState(state)
    }

    /**
     * Restores the defaults that the content-height branches may have changed (skip-collapsed off,
     * status-bar top offset, default middle height) before requesting collapse.
     */
    private fun collapseSheet() {
        bottomSheetBehavior.setSkipCollapsed(false)
        bottomSheetBehavior.setFullStateTopOffset(defaultFullStateTopOffset)
        bottomSheetBehavior.setHalfExpandedHeight(
            halfScreenWidth + sheetExtraHeight + navigationBarPlaceHolder.height
        )
        drawerState.setSheetState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Distance from the half-expanded position to the top of the title area; e.g. parent 2300,
     * half-expanded offset 800, extra 200, placeholder 100 gives 1200.
     */
    private fun updateCollapsedOffset(parentHeight: Int) {
        val collapsedOffset =
            parentHeight - bottomSheetBehavior.halfExpandedOffset - sheetExtraHeight -
                    navigationBarPlaceHolder.height
        drawerState.setExpandProgress(collapsedOffset)
    }

    /**
     * Visible content height at the current drag; e.g. parent 2300, top 1000, extra 200,
     * placeholder 100 gives 1000.
     */
    private fun updateDraggedOffset(view: View, parentHeight: Int) {
        val draggedOffset = parentHeight - view.top - sheetExtraHeight -
                navigationBarPlaceHolder.height
        drawerState.setCollapseProgress(draggedOffset)
    }

    /**
     * Height left for the inner content when the sheet is fully open below the status bar; e.g.
     * 2300 - 80 - 200 - 100 = 1920. The container is resized to it and the value is published as
     * hide progress.
     */
    private fun updateFullShowContainerHeight(parentHeight: Int) {
        val fullShowContainerHeight =
            parentHeight - defaultFullStateTopOffset - sheetExtraHeight - navigationBarPlaceHolder.height
        val layoutParams = innerSheetContainer?.layoutParams
        layoutParams?.height = fullShowContainerHeight
        innerSheetContainer?.layoutParams = layoutParams
        Logger.logInfo(FRAGMENT_TAG, "fullShowContainerHeight: $fullShowContainerHeight")
        drawerState.setHideProgress(fullShowContainerHeight)
    }

    private fun updateBottomSheetTop() {
        drawerState.setAnchorTarget(bottomSheet.top)
    }

    private fun updateNavigationBarPlaceHolderHeight() {
        Logger.logInfo(
            FRAGMENT_TAG,
            "updateNavigationBarPlaceHolderHeight, isNavigationBarShow: $isNavigationBarShow"
        )
        val show = ScreenUtil.isNavigationBarShown()
        // Returns early if visibility is unchanged, so repeated calls from onResume and the
        // loading observer are harmless.
        if (show == isNavigationBarShow) return
        isNavigationBarShow = show
        navigationBarPlaceHolder.layoutParams = navigationBarPlaceHolder.layoutParams.apply {
            height = if (show) {
                BaseAppUtil.getNavigationBarHeight(context)
            } else {
                0
            }
        }
        // Kept invisible so it reserves its height without showing; showNavigationBarPlaceHolder
        // makes it visible later.
        navigationBarPlaceHolder.visibility = View.INVISIBLE
    }

    private fun showNavigationBarPlaceHolder() {
        navigationBarPlaceHolder.visibility = View.VISIBLE
    }

    private fun initObservers() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment survives; the loading value itself is ignored.
        drawerState.loading.observe(viewLifecycleOwner, ::onNavigationBarChanged)
        drawerState.sheetStateLive.observe(viewLifecycleOwner, ::onSheetStateChanged)
        drawerState.dragOffsetLive.observe(viewLifecycleOwner, ::onInnerContentHeightChanged)
        drawerState.anchorLive.observe(viewLifecycleOwner, ::onTextTranslateHeightChanged)
        drawerState.positionLive.observe(viewLifecycleOwner, ::onExtraBottomHeightChanged)
    }

    private fun onNavigationBarChanged(loading: Boolean?) {
        updateNavigationBarPlaceHolderHeight()
    }

    /**
     * A null state is ignored; every other value is applied directly to the behavior, and the
     * placeholder is shown unless half-expanded.
     */
    private fun onSheetStateChanged(it: Int?) {
        Logger.logInfo(FRAGMENT_TAG, "bottom sheet state changed: $it")
        it ?: return
        bottomSheetBehavior.state = it
        if (it != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            showNavigationBarPlaceHolder()
        }
    }

    /**
     * Ignored when no content is set or after the expand button was used. Example: screen 2400,
     * parent 2300 (diff 100), extra 200, placeholder 100, middle 1500. Content 800 gives a panel
     * of 1100, which is not above the middle height, so the sheet expands with a top offset of
     * 1200 and collapsed is skipped. Content 1500 gives 1800 and offset 500, above the status-bar
     * offset, so it collapses at that offset. Content 2100 gives offset -100, so the defaults are
     * restored.
     */
    private fun onInnerContentHeightChanged(it: Int?) {
        val view = content
        if (it != null && view != null) {
            if (!drawerState.isExpanded) {
                Logger.logInfo(
                    FRAGMENT_TAG,
                    "innerContentAllHeightObservable, innerContentAllHeight: $it"
                )
                lifecycleScope.launch(Dispatchers.Main) {
                    // Subtracting diff makes the new top offset relative to the sheet's parent
                    // rather than the whole screen.
                    val diff = ScreenUtil.getScreenHeight(context) - bottomSheetBehavior.parentHeight
                    val defaultCenterHeight =
                        halfScreenWidth + sheetExtraHeight + navigationBarPlaceHolder.height
                    val newPanelFullHeight = sheetExtraHeight + it + navigationBarPlaceHolder.height
                    val newFullStateTopOffset =
                        ScreenUtil.getScreenHeight(context) - newPanelFullHeight - diff

                    Logger.logDebug(
                        FRAGMENT_TAG,
                        "innerContentAllHeightObservable, newPanelFullHeight: $newPanelFullHeight, " +
                                "defaultCenterHeight: $defaultCenterHeight, " +
                                "newFullStateTopOffset: $newFullStateTopOffset, " +
                                "defaultFullStateTopOffset: $defaultFullStateTopOffset"
                    )
                    // All heights were computed before this 100 ms wait, so the branch below uses
                    // values from before the delay.
                    delay(100)
                    when {
                        it <= 0 -> {
                            Logger.logInfo(FRAGMENT_TAG, "innerContentAllHeightObservable, it == 0")
                            collapseSheet()
                        }

                        newPanelFullHeight <= defaultCenterHeight -> {
                            Logger.logInfo(
                                FRAGMENT_TAG,
                                "newPanelFullHeight <= defaultCenterHeight"
                            )
                            bottomSheetBehavior.setSkipCollapsed(true)
                            bottomSheetBehavior.setFullStateTopOffset(newFullStateTopOffset)
                            drawerState.setSheetState(BottomSheetBehavior.STATE_EXPANDED)
                        }

                        newFullStateTopOffset > defaultFullStateTopOffset -> {
                            Logger.logInfo(
                                FRAGMENT_TAG,
                                "newFullStateTopOffset > defaultFullStateTopOffset"
                            )
                            bottomSheetBehavior.setSkipCollapsed(started)
                            bottomSheetBehavior.setFullStateTopOffset(newFullStateTopOffset)
                            drawerState.setSheetState(BottomSheetBehavior.STATE_COLLAPSED)
                        }

                        else -> {
                            Logger.logInfo(
                                FRAGMENT_TAG,
                                "innerContentAllHeightObservable, default auto adapt"
                            )
                            collapseSheet()
                        }
                    }
                }
            }
        }
    }

    /**
     * Null, zero and calls without content are ignored; otherwise the middle height becomes the
     * given content height plus the title area and placeholder, e.g. 600 + 200 + 100 = 900.
     */
    private fun onTextTranslateHeightChanged(it: Int?) {
        if (it != null && it != 0 && content != null) {
            Logger.logInfo(FRAGMENT_TAG, "new textTranslateContentHeight it: $it")
            lifecycleScope.launch(Dispatchers.Main) {
                val newCenterHeight =
                    sheetExtraHeight + it + navigationBarPlaceHolder.height
                Logger.logInfo(FRAGMENT_TAG, "textTranslateContentHeight newCenterHeight: $newCenterHeight")
                delay(100)
                bottomSheetBehavior.setHalfExpandedHeight(newCenterHeight)
                // Collapse is not requested while the sheet is expanded or settling, so an open or
                // moving sheet is not pulled down.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED &&
                    bottomSheetBehavior.state != BottomSheetBehavior.STATE_SETTLING
                ) {
                    drawerState.setSheetState(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }
    }

    /**
     * The observed value is added on top of the title area and placeholder; e.g. 50 + 200 + 100
     * sets both the bottom-state height and the peek height to 350.
     */
    private fun onExtraBottomHeightChanged(it: Int?) {
        it ?: return
        lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo(
                FRAGMENT_TAG,
                "extraBottomHeightObservable, it: $it, navigationBarPlaceHolder.height: ${navigationBarPlaceHolder.height}"
            )
            val extraHeight = sheetExtraHeight + navigationBarPlaceHolder.height + it
            bottomSheetBehavior.bottomStateHeight = extraHeight
            bottomSheetBehavior.peekHeight = extraHeight
        }
    }
}
