/*
 * Shows a card with a header, an optional action bar and footer, and a scrollable group of
 * selectable chips built from segment data. Chips are created in batches by a main-thread
 * coroutine and added to the chip group, which holds the word counts and selection that the
 * presenters and reporter read. Touches are first inspected in dispatchTouchEvent: inside the
 * scroll view or scrollbar they may lock out the parent's interception and start timed scroll
 * animators while a chip swipe is active, and on lift or cancel everything is released. Scroll
 * listener callbacks keep top/bottom flags and the shadow visibility that the gesture code reads.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.huawei.base.CommonIds
import com.huawei.base.Styles
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.ActionView
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView
import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterHost
import com.huawei.base.ui.widget.segmentcardview.footer.CardSelectionModel
import com.huawei.base.ui.widget.segmentcardview.footer.SelectAllReporter
import com.huawei.base.ui.widget.segmentcardview.footer.ViewProvider
import com.huawei.base.ui.widget.segmentcardview.state.CardState
import com.huawei.base.ui.widget.segmentcardview.state.SegmentState
import com.huawei.base.ui.widget.segmentcardview.state.TextState
import com.huawei.base.util.FontScaleUtil
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * segment card view.
 */
class SegmentCardView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), KoinComponent, CardSelectionModel {
    /**
     * Set to the inflated layout, which is this view itself, so footer and action views are added
     * straight into this RelativeLayout.
     */
    internal lateinit var rootLayout: ViewGroup

    private var shadowEnabled: Boolean = false

    /**
     * Raw screen coordinates of the last ACTION_DOWN; move handling, swipe-angle checks and
     * auto-scroll all measure offsets from here.
     */
    private var touchDownX: Int = 0

    private var touchDownY: Int = 0

    /**
     * True only after the scroll view reports reaching the top; it blocks auto-scroll up and, with
     * no chip swipe, lets downward moves be handed back to the parent.
     */
    private var canScrollUpTrigger = false

    /**
     * True only after the scroll view reports reaching the bottom; the mirror of
     * canScrollUpTrigger for upward moves and auto-scroll down.
     */
    private var canScrollDownTrigger = false

    private var reporter: SelectAllReporter? = null

    /**
     * Zero until setScrollViewMaxHeight is called; with zero both auto-scroll borders are 0, so
     * any downward move below the view's top counts as the bottom area.
     */
    private var scrollViewMaxHeight: Int = 0

    private val presenters by lazy(PresenterProvider(this))

    private val chipGroup by lazy { checkNotNull(ChipGroupProvider(this).invoke()) }

    private val scrollBarView by lazy(ScrollbarViewLookup(this))

    private val scrollView by lazy(MaxHeightScrollViewLookup(this))

    private val headerIcon by lazy(ImageViewProvider(this))

    private val headerTitle by lazy(TitleViewProvider(this))

    private val shadow by lazy(ContainerLayoutLookup(this))

    /**
     * Chip loading runs here on the main thread and only hops to Dispatchers.Default to build each
     * chip.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    private var chipLoadJob: Job? = null

    private var animationStartCallback: (() -> Unit)? = null

    private var swipeStateCallback: ((Boolean) -> Unit)? = null

    private var regionSelect: Boolean = false

    private var footerConfig: CardFooterHost? = null

    /**
     * Both animators are built lazily with the scroll position of that moment and reused until
     * cancelled, after which they are rebuilt from the new position.
     */
    private var scrollToTopAnimator: ObjectAnimator? = null

    private var scrollToBottomAnimator: ObjectAnimator? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // With this as root and attaching on, inflate returns this view, so rootLayout is the card
        // itself.
        val inflate = LayoutInflater.from(context).inflate(CommonIds.segmentCardLayout, this)
        rootLayout = inflate as ViewGroup
        HwScrollbarHelper.bindScrollView(scrollView, scrollBarView)
        chipGroup.setRootLayout(rootLayout)
        // When a finger lifts, presenters refresh and a select-all event is reported only at the
        // extremes: true when every word is selected, false when none is; with zero words both
        // counts are 0 and the first branch reports true.
        chipGroup.setFingerLiftUpCallback {
            presenters.refreshState()
            if (getSelectWordsCount() == getAllWordsCount()) {
                reporter?.reportOperateSelectAllAction(true, getAllWordsCount())
            } else if (getSelectWordsCount() == 0) {
                reporter?.reportOperateSelectAllAction(false, getAllWordsCount())
            }
        }
        presenters.bindModel(this)
        scrollView.setScrollChangedListener(object : HwScrollerView.ScrollStateListener {
            // At the bottom the shadow is hidden (only when enabled) and the flags record which
            // edge was reached.
            override fun onScrolledToBottom() {
                Logger.logDebug("SegmentCardView", "onScrolledToBottom")
                if (shadowEnabled) {
                    shadow.setVisibility(View.GONE)
                }
                canScrollUpTrigger = false
                canScrollDownTrigger = true
            }

            // Reaching the top only updates the flags; shadow visibility is left as the previous
            // callback set it.
            override fun onScrolledToTop() {
                Logger.logDebug("SegmentCardView", "onScrolledToTop")
                canScrollUpTrigger = true
                canScrollDownTrigger = false
            }

            override fun onScrollingCenter() {
                Logger.logDebug("SegmentCardView", "onScrollingCenter")
                if (shadowEnabled) {
                    shadow.setVisibility(View.VISIBLE)
                }
                canScrollUpTrigger = false
                canScrollDownTrigger = false
            }
        })
        FontScaleUtil.scaleLargeFontText(context, headerTitle, 12)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        Logger.logDebug("SegmentCardView", "event is: ${event.action}")
        // Raw screen coordinates are used because isPointInView compares against
        // getLocationOnScreen.
        val rawY = event.rawY.toInt()
        val x = event.rawX.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = x
                touchDownY = rawY
                // A press inside the scroll view takes precedence; the scrollbar is checked only
                // when the point misses it.
                if (isPointInView(scrollView, x, rawY)) {
                    handleScroll(event)
                } else if (isPointInView(scrollBarView, x, rawY)) {
                    handleScroll(event)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                cancelSwipe()
            }
            MotionEvent.ACTION_MOVE -> {
                if (isPointInView(scrollView, x, rawY)) {
                    handleMoveScroll(rawY, event)
                } else if (isPointInView(scrollBarView, x, rawY)) {
                    handleScroll(event)
                }
                // Once the finger has moved more than 200 px vertically from the press, the chip
                // group is notified on every further move event.
                if (abs(rawY - touchDownY) > 200) {
                    chipGroup.onLongVerticalMove()
                }
            }
        }
        // The event is always passed on, so the chips still receive it after the scroll
        // bookkeeping above.
        return super.dispatchTouchEvent(event)
    }

    private fun handleMoveScroll(y: Int, event: MotionEvent) {
        Logger.logDebug("SegmentCardView", "newY:$y, rawY:$touchDownY")
        // A finger moving down is acted on only while the visible bottom (height plus scrollY) is
        // short of the chip group's height; e.g. 600 + 1400 against 2000 is not less, so nothing
        // happens.
        if (y - touchDownY > 0) {
            if (scrollView.measuredHeight + scrollView.scrollY < chipGroup.measuredHeight) {
                handleDownScroll(event)
            }
        } else {
            handleUpScroll(event)
        }
    }

    private fun handleUpScroll(event: MotionEvent) {
        Logger.logDebug("SegmentCardView", "handleUpScroll")
        // At the bottom edge with no chip swipe and a move that is not a swipe gesture, the
        // gesture is released to the parent; otherwise the card keeps handling it.
        if (canScrollDownTrigger && !chipGroup.isSwipeActive() && !isSwipeGesture(event)) {
            cancelSwipe()
        } else {
            handleScroll(event)
        }
    }

    private fun handleDownScroll(event: MotionEvent) {
        Logger.logDebug("SegmentCardView", "handleDownScroll")
        // Mirror of handleUpScroll for the top edge: release the parent when at the top, not
        // swiping chips and not a swipe gesture.
        if (canScrollUpTrigger && !chipGroup.isSwipeActive() && !isSwipeGesture(event)) {
            cancelSwipe()
        } else {
            handleScroll(event)
        }
    }

    private fun createChip(segment: SegmentState, backgroundColor: Int): CustomChip? {
        // The selector is resolved through Koin per call; a segment with no matching factory
        // yields a null chip, which the caller skips.
        val chipFactorySelector: ChipFactorySelector by inject()
        val factory = chipFactorySelector.selectFactory(segment)
        var chip: CustomChip? = null
        if (factory != null) {
            chip = factory.createChip(chipGroup, context)
        }
        if (chip != null) {
            chip.setCheckedBackgroundColor(backgroundColor)
            chip.setAnimationStartCallback(animationStartCallback)
            // Card info and the special callback are bound only for CardState segments; other
            // segment types leave the chip untouched.
            bindChipCardInfo(segment, chip)
            bindSpecialChipCallback(segment, chip)
            chip.accessibilityDelegate = object : AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // The state description override is applied only on Android R and later, where
                    // setStateDescription exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (info != null) {
                            info.setStateDescription("")
                        }
                    }
                }
            }
        }
        return chip
    }


    private fun isPointInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = view.measuredWidth + left
        val bottom = view.measuredHeight + top
        // Bounds are inclusive on all four edges and use measured sizes, so a view not yet
        // measured matches only its top-left point.
        return y in top..bottom && x in left..right
    }

    private fun canScrollVertically2(): Boolean {
        val canScrollUp = scrollView.canScrollVertically(-1)
        val canScrollDown = scrollView.canScrollVertically(1)
        Logger.logDebug("SegmentCardView", "can scroll up: $canScrollUp, can scroll down: $canScrollDown")
        // True if the scroll view can move in either direction; handleScroll returns early when
        // content fits entirely.
        return canScrollUp || canScrollDown
    }

    private fun attachFooterView(view: View) {
        val layoutParams = view.getLayoutParams()
        // The footer is pinned to the bottom with zero margins; the rule is removed before being
        // added back so it is set exactly once.
        if (layoutParams is LayoutParams) {
            layoutParams.setMarginStart(0)
            layoutParams.setMarginEnd(0)
            layoutParams.bottomMargin = 0
            layoutParams.removeRule(ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        }
        val scrollViewLayoutParams = scrollView.layoutParams
        if (scrollViewLayoutParams is LayoutParams) {
            // The scroll view and scrollbar are placed above the footer by its id, so the footer
            // view needs an id for this rule to take effect.
            scrollViewLayoutParams.addRule(ABOVE, view.id)
        }
        val barViewLayoutParams = scrollBarView.layoutParams
        if (barViewLayoutParams is LayoutParams) {
            barViewLayoutParams.addRule(ABOVE, view.id)
        }
        val parent = view.parent
        if (parent is ViewGroup) {
            // removeAllViews clears every child of the old parent, not only the footer, before it
            // is added to this card.
            parent.removeAllViews()
        }
        rootLayout.addView(view)
    }

    private fun bindSpecialChipCallback(segment: SegmentState, chip: CustomChip) {
        if (segment is CardState) {
            segment.cardView?.let { chip.specialChipCallback = it }
        }
    }

    private fun bindChipCardInfo(segment: SegmentState, chip: CustomChip) {
        if (segment is CardState) {
            segment.cardInfo?.let { chip.chipCardInfo = it }
            chip.setTextAppearance(Styles.chipCardText)
        }
    }

    /**
     * add footer.
     */
    public fun addFooter(activity: Activity) {
        // Does nothing unless setFooterActionConfig was called first and supplies a non-null
        // action list.
        footerConfig?.getFooterActionList()?.let { footerActionList ->
            val footerPresenter: ActionPresenter = get { parametersOf(footerActionList) }
            val footerView: ActionView = get { parametersOf(activity, footerPresenter) }
            footerPresenter.attachView(footerView)
            presenters.initFooter(footerPresenter)
            attachFooterView(footerView.view)
        }
    }

    /**
     * set header.
     */
    public fun setHeader(icon: Drawable?, title: String) {
        headerIcon?.setImageDrawable(icon)
        headerTitle?.text = title
    }

    /**
     * set action.
     */
    public fun setAction(model: ViewProvider) {
        val actionBar = rootLayout.findViewById<LinearLayout>(ViewIds.actionContainer)
        // The action container is emptied on every call, even when the new view is then not added.
        actionBar?.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val view = model.getView()
        // Only a visible view is added, and only then is the container made visible; otherwise the
        // container keeps its previous visibility.
        if (view != null && view.visibility == View.VISIBLE) {
            view.layoutParams = layoutParams
            actionBar?.addView(view)
            actionBar?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * refresh chip panel.
     */
    public fun clearChips() {
        chipGroup?.refreshChipPanel()
    }

    private fun splitBatches(chipData: List<SegmentState>): List<List<SegmentState>> {
        val batches = mutableListOf<List<SegmentState>>()
        var currentBatch = mutableListOf<SegmentState>()
        // Input is capped at 5000 segments and cut into batches of 100; e.g. 250 segments give
        // batches of 100, 100 and 50, 6000 give 50 batches, and an empty list gives none.
        val chipDataLength = if (chipData.size > 5 * 1000) 5 * 1000 else chipData.size
        for (i in 0 until chipDataLength) {
            if (currentBatch.size >= 100) {
                batches.add(currentBatch)
                currentBatch = mutableListOf()
            }
            currentBatch.add(chipData[i])
        }
        if (currentBatch.isNotEmpty()) {
            batches.add(currentBatch)
        }
        return batches
    }

    private fun addChipsInCoroutine(chipData: List<SegmentState>, backgroundColor: Int): Job {
        return coroutineScope.launch {
            // Each batch is added before the next starts; chips that start visible are hidden
            // until their whole batch is in the group, then shown together.
            splitBatches(chipData).forEach { chipBatch ->
                Logger.logInfo("SegmentCardView", "start add split text")
                val chipList = mutableListOf<CustomChip>()
                chipBatch.forEach { segment ->
                    val chip: CustomChip? = withContext(Dispatchers.Default) {
                        createChip(segment, backgroundColor)
                    }
                    if (chip != null) {
                        if (chip.getVisibility() == View.VISIBLE) {
                            chip.setVisibility(View.INVISIBLE)
                            chipList.add(chip)
                        }
                        chipGroup.addChip(chip)
                        chipGroup.addView(chip)
                    }
                }
                chipList.forEach { chipView ->
                    if (chipView != null) {
                        chipView.setVisibility(View.VISIBLE)
                    }
                }
                Logger.logInfo("SegmentCardView", "end add split text")
            }
            // The select-all control is shown only after every batch has been added.
            presenters.setSelectAllVisible(true)
        }
    }


    /**
     * set card shadow enable.
     */
    public fun setShadowEnabled(enabled: Boolean) {
        shadowEnabled = enabled
        if (!enabled) {
            // Visibility is applied immediately; later scroll callbacks change the shadow only
            // while shadowEnabled is true.
            shadow.setVisibility(View.GONE)
        } else {
            shadow.setVisibility(View.VISIBLE)
        }
    }

    /**
     * set reporter.
     */
    public fun setReporter(segmentCardButtonDataReporter: SelectAllReporter) {
        reporter = segmentCardButtonDataReporter
    }

    /**
     * chip group get all words count.
     */
    override fun getAllWordsCount(): Int {
        return chipGroup.getAllWordsCount()
    }

    /**
     * chip group get all words text.
     */
    public fun getAllWordsText(): MutableList<String> {
        // Returns a new mutable copy, so callers' changes do not reach the chip group's list.
        return chipGroup.getAllWordsText().toMutableList()
    }

    public fun getSelectText(): MutableList<String> {
        return chipGroup.getSelectText().toMutableList()
    }

    override fun getFooterActionList(): List<BaseCustomAction> {
        return footerConfig?.getFooterActionList() ?: emptyList()
    }


    /**
     * segment card view chip group checked.
     */
    override fun getSelectWordsCount(): Int {
        return chipGroup.getSelectWordsCount()
    }

    /**
     * selectAllChip.
     */
    override fun setOnSelectionChangeListener(listener: () -> Unit) {
        Logger.logInfo("SegmentCardView", "selectAllChip:")
        // Calls the chip group's addAllChips with the listener and always reports a select-all
        // event as true with the current word count.
        chipGroup.addAllChips(listener)
        reporter?.reportOperateSelectAllAction(true, getAllWordsCount())
    }

    /**
     * unSelectAllChip.
     */
    override fun setOnDeselectListener(listener: () -> Unit) {
        Logger.logInfo("SegmentCardView", "unSelectAllChip:")
        // Calls the chip group's addCheckedChips with the listener and always reports a select-all
        // event as false.
        chipGroup.addCheckedChips(listener)
        reporter?.reportOperateSelectAllAction(false, getAllWordsCount())
    }

    override fun isAllSelected(): Boolean {
        // Reports the region-select flag from setRegionSelect, not a count comparison on the chip
        // group.
        return regionSelect
    }

    public fun setSwipeStateCallback(callback: ((Boolean) -> Unit)?) {
        swipeStateCallback = callback
    }

    public fun setAnimationStartCallback(callback: (() -> Unit)?) {
        animationStartCallback = callback
    }

    /**
     * chip group set chip group event listener.
     */
    public fun setChipGroupEventListener(listener: ChipEventListener) {
        chipGroup.setChipGroupEventListener(listener)
    }

    /**
     * chip group set chips data.
     */
    fun setChipData(chipData: List<SegmentState>, backgroundColor: Int) {
        Logger.logInfo("SegmentCardView", "dataList size: ${chipData.size}")
        // The returned Job is kept so that an earlier chip load can be cancelled.
        chipLoadJob?.cancel()
        chipLoadJob = addChipsInCoroutine(chipData, backgroundColor)
        // The description is built from the full list, including segments beyond the 5000 chips
        // that are loaded.
        setAccessibilityFeature(chipData)
    }

    /**
     * set accessibility feature.
     */
    private fun setAccessibilityFeature(chipData: List<SegmentState>) {
        var scrollDescription: String = ""
        // Contents of TextState segments are joined with no separator; other segment types add
        // nothing.
        chipData.forEach { segment ->
            if (segment is TextState) {
                scrollDescription += segment.content
            }
        }
        scrollView.setContentDescription(scrollDescription)
    }

    public fun setFooterActionConfig(config: CardFooterHost) {
        footerConfig = config
    }

    public fun setIcon(iconRes: Int) {
        headerIcon.setImageResource(iconRes)
    }

    public fun setRegionSelect(regionSelected: Boolean) {
        regionSelect = regionSelected
        // Presenters are reset only when region select turns on; turning it off just clears the
        // flag.
        if (regionSelect) {
            presenters.reset()
        }
    }

    public fun setScrollViewMaxHeight(height: Int) {
        // Sets this card's own layout height, so the card must already have layout params; the
        // same height also sets the auto-scroll borders.
        rootLayout.layoutParams.height = height
        scrollViewMaxHeight = height
    }

    private fun handleScroll(event: MotionEvent) {
        // When the content fits, the touch is left to the parent and no swipe state is reported.
        if (!canScrollVertically2()) {
            Logger.logDebug("SegmentCardView", "View Can't Scroll")
            return
        }
        swipeStateCallback?.invoke(true)
        // Stops the parent from intercepting until cancelSwipe on up or cancel, or a release from
        // the edge checks.
        parent.requestDisallowInterceptTouchEvent(true)
        autoScrollIfNeeded(event)
    }

    private fun isSwipeGesture(event: MotionEvent): Boolean {
        /** event move offset, 滑动手势低于 20 像素 **/
        val minOffset = 20.0f
        val dx = event.rawX - touchDownX
        val dy = event.rawY - touchDownY
        val length = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
        // Any move shorter than 20 px from the press is treated as a swipe gesture, which keeps
        // the card handling it.
        if (length < minOffset) {
            Logger.logDebug("SegmentCardView", "move not enough")
            return true
        }
        if (0.0f == dy && 0.0f == dx) {
            return false
        } else if (0.0f == dy) {
            return true
        } else if (0.0f == dx) {
            return false
        }
        // dx / length is the cosine of the angle to horizontal; e.g. dx 30, dy 40 gives length 50
        // and 0.6.
        val currentAngle = dx / length
        Logger.logDebug("SegmentCardView", "currentAngle:$currentAngle")
        // Moving down counts as a swipe when within about 60 degrees of horizontal (|cos| > 0.5),
        // moving up only within about 45 degrees (|cos| > 0.71); so 0.6 is a swipe down but not
        // up.
        if (event.rawY - touchDownY > 0) {
            if (currentAngle > 0.5 || currentAngle < -0.5) {
                return true
            }
        } else {
            if (currentAngle > 0.71 || currentAngle < -0.71) {
                return true
            }
        }
        return false
    }

    private val SCROLL_AREA_RATIO: Float = 0.7f

    private val AUTO_SCROLL_SPEED: Double = 0.5

    /**
     * type 0 checks the top area while moving up, type 1 the bottom area while moving down.
     */
    private fun isInAutoScrollArea(event: MotionEvent, type: Int): Boolean {
        // offsetY uses raw screen Y for direction, while the border test uses getY, relative to
        // this view.
        val offsetY = event.rawY.toInt() - touchDownY
        val rawY = event.getY()
        when (type) {
            0 -> {
                // With a max height of 1000 the top area is above y 300 and the bottom area below
                // y 700 (SCROLL_AREA_RATIO).
                val borderY = (scrollViewMaxHeight * 0.3f).toInt()
                return offsetY < 0 && rawY < borderY
            }
            1 -> {
                val borderY = (SCROLL_AREA_RATIO * scrollViewMaxHeight).toInt()
                return offsetY > 0 && rawY > borderY
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 创建 scrollTop 的动画
     */
    private fun createScrollToTopAnimator() {
        val diff = scrollView.scrollY
        // Duration is distance divided by 0.5 px per ms, so scrollY 400 animates to the top in 800
        // ms.
        var scrollDuration = Math.abs(diff / AUTO_SCROLL_SPEED)
        scrollToTopAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", diff, 0)
        scrollToTopAnimator?.setDuration(scrollDuration.toLong())
        scrollToTopAnimator?.setRepeatCount(0)
    }

    /**
     * 创建 scrollBottom 的动画
     */
    private fun createScrollToBottomAnimator() {
        val diff = scrollView.scrollY
        // Target is the child height minus the viewport height; e.g. 2000 - 600 = 1400, and from
        // scrollY 400 that takes 2000 ms.
        val y = scrollView.getChildAt(0).height - scrollView.height
        var scrollDuration = Math.abs((y - diff) / AUTO_SCROLL_SPEED)
        scrollToBottomAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", diff, y)
        scrollToBottomAnimator?.setDuration(scrollDuration.toLong())
        scrollToBottomAnimator?.setRepeatCount(0)
    }


    /**
     * 停止 scroll to top 的动画
     */
    private fun cancelScrollToTop() {
        scrollToTopAnimator?.cancel()
        // Clearing the reference makes the next auto-scroll rebuild the animator from the current
        // scroll position.
        scrollToTopAnimator = null
    }

    /**
     * 停止 scroll to bottom 的动画
     */
    private fun cancelScrollToBottom() {
        scrollToBottomAnimator?.cancel()
        scrollToBottomAnimator = null
    }

    private fun cancelSwipe() {
        // Undoes handleScroll: reports the swipe as ended, lets the parent intercept again and
        // stops both animations.
        swipeStateCallback?.invoke(false)
        parent.requestDisallowInterceptTouchEvent(false)
        cancelScrollToTop()
        cancelScrollToBottom()
    }

    private fun autoScrollIfNeeded(event: MotionEvent) {
        // Auto-scroll runs only during a chip swipe; plain scrolling is left to the scroll view.
        if (!chipGroup.isSwipeActive()) {
            Logger.logInfo("SegmentCardView", "not in swipe mode no need auto scroll")
            return
        }
        if (scrollToTopAnimator == null) {
            createScrollToTopAnimator()
        }
        if (scrollToBottomAnimator == null) {
            createScrollToBottomAnimator()
        }
        // The bottom area is checked first; an animator is started only when not running and the
        // scroll view is not already at that edge.
        if (isInAutoScrollArea(event, 1)) {
            val shouldScrollDown = scrollToBottomAnimator != null && !scrollToBottomAnimator?.isRunning()!!
            if (shouldScrollDown && !canScrollDownTrigger) {
                Logger.logDebug("SegmentCardView", "bottom area, auto scroll down")
                scrollToBottomAnimator?.start()
            }
        } else if (isInAutoScrollArea(event, 0)) {
            val shouldScrollUp = scrollToTopAnimator != null && !scrollToTopAnimator?.isRunning()!!
            if (shouldScrollUp && !canScrollUpTrigger) {
                Logger.logDebug("SegmentCardView", "top area, auto scroll up")
                scrollToTopAnimator?.start()
            }
        } else {
            // Leaving both edge areas stops and discards both animators, so re-entering an edge
            // starts from the new scroll position.
            cancelScrollToBottom()
            cancelScrollToTop()
            Logger.logDebug("SegmentCardView", "center area, do not auto scroll")
        }
    }
}
