/*
 * Hosts a row of tab item views inside a LinearLayout, and hands layout, offsets and drag handling
 * to a BottomTabBarProcess that Koin picks by the orientation attribute. A TabAdapter supplies the
 * item views. The bar loads them into the process on the first draw with a width, and loads them
 * again when the width changes. A posted step then marks all children loaded and applies
 * currentIndex; until that step runs, scrollToIndex is ignored and setIndex only records the
 * index. Selection moves by animating the content margin between two index offsets, and the
 * listener hears of the index when that animation ends or when setIndex applies it directly.
 */
package com.huawei.bottomtabs.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.StyleableIds
import com.huawei.bottomtabs.api.TabBarSwitchType
import kotlin.math.abs
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class BottomTabBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(
        context,
        attrs,
        defStyleAttr
    ), KoinComponent {
    // The qualifier comes from the orientation attribute and is computed while the instance is
    // built. The process itself resolves lazily, with this bar as its parameter, on its first use
    // in the init block below.
    private val bottomTabBarProcess: BottomTabBarProcess by inject(named(readContentOrientation(attrs))) {
        parametersOf(this)
    }

    // Set on ACTION_DOWN in onInterceptTouchEvent; the later move tests measure from this point,
    // and it is passed to onMove together with touchDownOffset.
    private val touchDownPoint = PointF()

    private var touchDownOffset = 0

    private var onSelectListener: ((Int, TabBarSwitchType?) -> Unit)? = null

    internal var onBottomTabBarSelectListener: ((Int, TabBarSwitchType?) -> Unit)?
        get() = onSelectListener
        set(value) {
            onSelectListener = value
        }

    private var adapter: TabAdapter<*>? = null

    internal var bottomTabBarAdapter: TabAdapter<*>?
        get() = adapter
        set(value) {
            adapter = value
        }

    val nowIndex: Int
        get() = bottomTabBarProcess.getNowIndex()
    // The tab that changeIndexUi selected last; animateScrollTo also uses its offset as the start
    // of the next animation.
    private var lastIndex: Int = INIT_VALUE

    // The committed index; each refresh applies it again once the children are loaded.
    private var currentIndex: Int = INIT_VALUE

    private var hasDrawn: Boolean = false
    // Bumped by every refreshChild; the posted step compares the value it captured, so only the
    // newest refresh marks the children loaded.
    private var refreshCounter: Int = 0
    // True from the start of animateScrollTo until the animator cancels or ends; while it is set,
    // scrollToIndex is ignored and onTouchEvent returns false.
    internal var animScrolling: Boolean = false
    internal var allChildLoaded: Boolean = false
    private var animator: ValueAnimator? = null
    private var animDuration: Long = ANIMATOR_DURATION

    fun setOnBottomTabBarSelectListener(onBottomTabBarSelectListener: (Int, TabBarSwitchType?) -> Unit) {
        Logger.logInfo(TAG, "setOnBottomTabBarSelectListener $onBottomTabBarSelectListener")
        onSelectListener = onBottomTabBarSelectListener
    }

    fun setAdapter(scannerTabBarAdapter: TabAdapter<*>) {
        Logger.logInfo(TAG, "setAdapter")
        adapter = scannerTabBarAdapter
        scannerTabBarAdapter.attachTabBar(this)
    }

    fun scrollToIndex(
        inputIndex: Int,
        tabBarSwitchMode: TabBarSwitchType? = null,
    ) {
        Logger.logInfo(
            TAG,
            "scrollToIndex inputIndex:$inputIndex tabBarSwitchMode:${tabBarSwitchMode.toString()}"
        )
        if (allChildLoaded.not()) {
            Logger.logInfo(
                TAG,
                "scrollToIndex isAllChildLoaded:$allChildLoaded"
            )
            return
        }
        if (animScrolling) {
            Logger.logInfo(TAG, "scrollToIndex isAnimScrolling:$animScrolling")
            return
        }
        // The index is clamped before it is used for offsets and selection; getSafeIndex shows
        // worked cases.
        val index: Int = getSafeIndex(inputIndex)
        animateScrollTo(index, tabBarSwitchMode)
        changeIndexUi(index)
    }

    private fun changeIndex(index: Int, tabBarSwitchMode: TabBarSwitchType?) {
        Logger.logInfo(TAG, "changeIndex index:$index currentIndex:$currentIndex")
        currentIndex = index
        onSelectListener?.invoke(index, tabBarSwitchMode)
    }

    fun changeIndexUi(index: Int) {
        Logger.logInfo(TAG, "changeIndexUi currentIndex:$currentIndex")
        // Returns when the process reports zero children (INIT_VALUE), which leaves lastIndex
        // unchanged.
        if (bottomTabBarProcess.getChildCount2() == INIT_VALUE) {
            return
        }
        // Unselects the previous tab, selects the new one, then remembers it as the next
        // lastIndex.
        this.adapter?.apply {
            unselectItem(
                lastIndex
            )
            selectItem(
                index
            )
            lastIndex = index
        }
    }

    init {
        Logger.logBegin(TAG, "init")
        setWillNotDraw(false)
        addView(bottomTabBarProcess.getLayout(), bottomTabBarProcess.getLayoutParams())
        // When the process's max offset equals 1, the content is aligned to the right.
        if (bottomTabBarProcess.getMaxOffset() == TAB_BAR_PROCESS_INDEX_MAX) {
            setGravity(Gravity.RIGHT)
        }
        Logger.logEnd(TAG, "init")
    }

    // An orientation value of 0 picks the horizontal process and any other value the vertical one;
    // the typed array is recycled before the qualifier is returned.
    private fun readContentOrientation(attrs: AttributeSet?): String {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(
                attrs, StyleableIds.styleableAttrs
            )
        val contentOrientation = typedArray.getInt(
            StyleableIds.themeAttrId, 0
        )
        Logger.logInfo(
            TAG, "content layout orientation:$contentOrientation"
        )
        typedArray.recycle()
        return if (contentOrientation == 0) {
            "HORIZONTAL_SCROLLING"
        } else {
            "VERTICAL_SCROLLING"
        }
    }

    /**
     * Loads the tab items on the first draw with a valid width.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Logger.logInfo(TAG, "onDraw1")
        if (hasDrawn.not() && width > 0) {
            Logger.logInfo(TAG, "onDraw2")
            refreshChild()
            hasDrawn = true
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Logger.logInfo(TAG, "onInterceptTouchEvent ${ev?.action}")
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint.set(ev.x, ev.y)
                touchDownOffset = bottomTabBarProcess.getStartOffset()
            }

            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP,
              -> {
                val dx: Float = abs(ev.x - touchDownPoint.x)
                val dy: Float = abs(ev.y - touchDownPoint.y)
                // Example: a move of 6 px on x and 1 px on y exceeds 5 on x, so the bar takes the
                // gesture and later receives it in onTouchEvent. Smaller moves, such as taps on a
                // tab, stay with the children.
                if (dx > TOUCH_MOVE_ALLOW_DISTANCE || dy > TOUCH_MOVE_ALLOW_DISTANCE) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onSizeChanged(newW: Int, newH: Int, oldW: Int, oldh: Int) {
        super.onSizeChanged(newW, newH, oldW, oldh)
        Logger.logInfo(
            TAG,
            "onSizeChanged newW:$newW newH:$newH oldw:$oldW oldh:$oldh"
        )
        // Skips zero widths and changes that leave the width as it was. Before the first draw,
        // loading is left to onDraw.
        if (newW <= 0 || newW == oldW) {
            return
        }
        if (hasDrawn) {
            refreshChild()
        }
    }

    fun refreshChild() {
        Logger.logBegin(TAG, "refreshChild")
        allChildLoaded = false
        if (width <= 0 && height <= 0) {
            Logger.logInfo(
                TAG, "refreshChild width is invalid width:$width height:$height"
            )
            return
        }
        // Items are rebuilt from scratch in adapter order, and allChildLoaded stays false until
        // the posted step below runs.
        bottomTabBarProcess.removeAllItems()
        this.adapter?.apply {
            for (i in 0 until itemCount) {
                bottomTabBarProcess.addItemView(
                    i, getItem(i).itemView
                )
            }
        }
        // Example: two refreshes before the queue runs capture 1 and 2; the first posted step sees
        // 1 != 2 and returns, so only the second one applies the index.
        val counter = ++refreshCounter
        Logger.logEnd(TAG, "refreshChild")
        post {
            Logger.logEnd(TAG, "refreshChild post")
            if (counter != refreshCounter) //如果更新了新值，不进行处理
                return@post
            allChildLoaded = true
            // Applies the stored index to the new children, jumping without animation and
            // reporting it with a null switch type.
            setIndex(currentIndex)
            bottomTabBarProcess.showContent()
        }
    }

    private fun getSafeIndex(index: Int): Int {
        val adapterItemCount = this.adapter?.itemCount ?: 0
        // Example with 4 items: 7 gives 3, -2 gives 0 and 2 gives 2. With no adapter or no items,
        // any index of 0 or more gives -1.
        val safeIndex = if (index >= adapterItemCount) {
            val adapterItemCount1 = this.adapter?.itemCount ?: 0
            adapterItemCount1 - 1
        } else {
            index
        }
        val resultIndex = if (index < 0) 0 else safeIndex
        Logger.logInfo(TAG, "getSafeIndex index:$index resultIndex:$resultIndex")
        return resultIndex
    }

    private fun animateScrollTo(index: Int, tabBarSwitchMode: TabBarSwitchType?) {
        val currentOffset: Int = bottomTabBarProcess.getOffsetByIndex(
            index
        )
        // The run starts at the offset of lastIndex, the tab selected last, not at the margin a
        // drag may have left.
        val lastOffset: Int = bottomTabBarProcess.getOffsetByIndex(lastIndex)
        Logger.logInfo(
            TAG,
            "animScrollToX currentOffset$currentOffset lastOffset:$lastOffset"
        )
        animScrolling = true
        // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so a cancelled
        // run reports its index through changeIndex once, from onAnimationEnd.
        animator?.cancel()
        // A new animator is fetched from Koin for each call and replaces the cancelled one, so its
        // listeners only ever see this call's index and switch type.
        animator = get<ValueAnimator>()
        animator?.apply {
            this.duration = animDuration
            setIntValues(
                lastOffset, currentOffset
            )
            addUpdateListener {
                // Falls back to the target offset when the animated value is not an Int.
                var value = currentOffset
                (it.animatedValue as? Int)?.let {
                    value = it
                }
                Logger.logInfo(TAG, "addUpdateListener:$value")
                bottomTabBarProcess.updateContentMargin(value)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Only end commits the index; it also follows a cancel, so the listener is notified
                // once even when the scroll is interrupted.
                override fun onAnimationCancel(animation: Animator) {
                    Logger.logInfo(
                        TAG,
                        "onAnimationCancel index:$index tabBarSwitchMode:${tabBarSwitchMode.toString()}"
                    )
                    animScrolling = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    Logger.logInfo(
                        TAG,
                        "onAnimationEnd index:$index tabBarSwitchMode:${tabBarSwitchMode.toString()}"
                    )
                    animScrolling = false
                    changeIndex(index, tabBarSwitchMode)
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here fires the end listener, so an index still in flight is committed and
        // reported when the view leaves the window.
        animator?.cancel()
    }

    fun setIndex(index: Int) {
        Logger.logInfo(TAG, "setIndex index:$index")
        val safeIndex = getSafeIndex(index)
        currentIndex = safeIndex
        if (allChildLoaded.not()) {
            Logger.logInfo(TAG, "setIndex isAllChildLoaded:$allChildLoaded")
            return
        }
        // Cancelling fires the end listener, which reports the animation's target index;
        // changeIndex below runs last, so safeIndex wins.
        if (animScrolling) {
            animator?.cancel()
        }
        // Moves straight to the offset without animation; changeIndexUi then unselects lastIndex
        // and selects the new tab.
        val offsetByIndex: Int = bottomTabBarProcess.getOffsetByIndex(safeIndex)
        bottomTabBarProcess.updateContentMargin(offsetByIndex)
        changeIndexUi(safeIndex)
        changeIndex(safeIndex, null)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Logger.logInfo(TAG, "in onTouchEvent action:${event?.action}")
        // Not consuming events during an animation means drags cannot fight the running scroll.
        if (animScrolling) {
            return false
        }
        when (event?.action) {
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
              -> {
                // On lift or cancel, the bar settles on the index the process reports for the
                // current position and animates there as a slide.
                scrollToIndex(nowIndex, TabBarSwitchType.SLIDE)
            }

            MotionEvent.ACTION_MOVE -> {
                // A true from onMove consumes the move; otherwise the base class handles it.
                if (bottomTabBarProcess.onMove(event, touchDownPoint, touchDownOffset)) {
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun isAnimScrolling(): Boolean {
        return animScrolling
    }

    companion object {
        private const val TAG = "BottomTabBar"
        /**
         * INIT_VALUE 0 serves as both the starting index and the empty child count that
         * changeIndexUi checks; the duration is in milliseconds and the touch distance in pixels.
         */
        private const val INIT_VALUE = 0
        private const val TAB_BAR_PROCESS_INDEX_MAX = 1
        private const val TOUCH_MOVE_ALLOW_DISTANCE = 5.0f
        private const val ANIMATOR_DURATION = 100L
    }
}
