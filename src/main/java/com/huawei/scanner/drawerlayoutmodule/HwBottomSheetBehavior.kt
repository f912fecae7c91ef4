/*
 * Turns a view inside a CoordinatorLayout into a vertically sliding panel. The panel rests at one
 * of several top offsets and moves between them by drag, fling or a requested state. onLayoutChild
 * records the parent height, recomputes the resting offsets, places the child for the current
 * state and creates the ViewDragHelper wired to dragCallback. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into the helper; on release settleFromVelocity picks a
 * target, smoothSettleTo starts the motion, and SettleRunnable steps it each frame until
 * setStateInternal commits the state. Registered BottomSheetCallback objects hear state changes,
 * slide progress, parent height changes and the target chosen after a drag.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.huawei.base.log.Logger
import com.huawei.scanner.animation.SwitchInterpolator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference
import java.lang.reflect.Field

/**
 * [HwBottomSheetBehavior]
 * Bottom sheet behavior with several resting states
 */
class HwBottomSheetBehavior constructor(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs), KoinComponent {

    /**
     * Starts as STATE_HALF_EXPANDED, which onLayoutChild turns into an offset of parentHeight,
     * shifting the child down by the full parent height at first layout.
     */
    private var stateValue: Int = STATE_HALF_EXPANDED

    /** Kotlin callers read and set this as a property; setting goes through [setState]. */
    var state: Int
        /**
         * The accessors get JVM names so they do not clash with the explicit getState and setState
         * methods declared further down.
         */
        @JvmName("stateProperty") get() = stateValue
        /**
         * Assigning the property runs the full mapping in setState, not a plain store.
         */
        @JvmName("stateProperty") set(value) = setState(value)

    /**
     * Determines the visible height of the panel in the still state
     */
    private var peekHeightValue: Int = 0

    /** Kotlin callers read and set this as a property; setting goes through [setPeekHeight]. */
    var peekHeight: Int
        /**
         * Assigning also sets bottomInsetHeight and recomputes thirdStateOffset through
         * setPeekHeight.
         */
        @JvmName("peekHeightProperty") get() = peekHeightValue
        @JvmName("peekHeightProperty") set(value) = setPeekHeight(value)

    var isHideable: Boolean = false

    /**
     * Notification follows registration order; addCallback skips a callback already present.
     */
    private var callbacks = ArrayList<BottomSheetCallback>()

    /**
     * Held weakly and set at the first onLayoutChild; attach and detach reset it to null. setState
     * treats null as "not laid out yet".
     */
    var viewRef: WeakReference<View>? = null
        private set
    /**
     * Created lazily in ensureDragHelper and dropped on attach or detach, so the next layout
     * builds a new one.
     */
    private var dragHelper: ViewDragHelper? = null
    /**
     * Set when a gesture starts outside the child or the child is not shown. onTouchEvent then
     * returns false, and ACTION_UP or ACTION_CANCEL in onInterceptTouchEvent clears it.
     */
    private var ignoreEvents: Boolean = false
    /**
     * Equals max(parentHeight - bottomStateHeight, halfExpandedOffset), so it never lies above
     * halfExpandedOffset.
     */
    var hiddenOffset: Int = 0
        private set
    /**
     * Equals max(parentHeight - halfExpandedHeight, fullStateTopOffset), so it never lies above
     * the expanded top.
     */
    var halfExpandedOffset: Int = 0
        private set

    /**
     * Resting top for STATE_EXPANDED; negative values are rejected by setFullStateTopOffset.
     */
    private var fullStateTopOffsetValue: Int = 0

    /** Kotlin callers read and set this as a property; setting goes through [setFullStateTopOffset]. */
    var fullStateTopOffset: Int
        @JvmName("fullStateTopOffsetProperty") get() = fullStateTopOffsetValue
        @JvmName("fullStateTopOffsetProperty") set(value) = setFullStateTopOffset(value)

    /**
     * Previous fullStateTopOffset. setState compares it with the current value so that
     * STATE_EXPANDED is applied again after the offset changes, even if the state is already
     * STATE_EXPANDED.
     */
    private var lastFullStateTopOffset: Int = 0

    /**
     * When true, requests for STATE_HIDDEN and several release targets are redirected to
     * STATE_HALF_EXPANDED.
     */
    private var halfExpandedEnabled: Boolean = false

    private var skipCollapsed: Boolean = false

    /**
     * Updated only in onLayoutChild and 0 before it. The getter is renamed to avoid a clash with
     * getParentHeight.
     */
    var parentHeight: Int = 0
        @JvmName("parentHeightProperty") get
        private set

    /**
     * Resting top for STATE_STILL: max(parentHeight - peekHeight, hiddenOffset), never above
     * hiddenOffset.
     */
    private var thirdStateOffset: Int = 0

    /**
     * Upper limit of a drag in clampViewPositionVertical. It follows fullStateTopOffset but can be
     * set apart through setExpandedOffset.
     */
    private var expandedOffset: Int = 0

    /**
     * A drag can move the top down to parentHeight - bottomInsetHeight at most; setPeekHeight
     * overwrites this value.
     */
    private var bottomInsetHeight: Int = 0
    /**
     * In the same pixel units as parentHeight. For example, with parentHeight 2000 and
     * fullStateTopOffset 200, the default gives halfExpandedOffset = max(1000, 200) = 1000.
     */
    private var halfExpandedHeightValue: Int = DEFAULT_HALF_EXPANDED_HEIGHT

    /** Kotlin callers read and set this as a property; setting goes through [setHalfExpandedHeight]. */
    var halfExpandedHeight: Int
        @JvmName("halfExpandedHeightProperty") get() = halfExpandedHeightValue
        @JvmName("halfExpandedHeightProperty") set(value) = setHalfExpandedHeight(value)

    private var bottomStateHeightValue: Int = 0

    /** Kotlin callers read and set this as a property; setting goes through [setBottomStateHeight]. */
    var bottomStateHeight: Int
        @JvmName("bottomStateHeightProperty") get() = bottomStateHeightValue
        @JvmName("bottomStateHeightProperty") set(value) = setBottomStateHeight(value)

    /**
     * When set, setStateWhenReady also defers STATE_COLLAPSED requests until after a pending
     * layout.
     */
    private var collapseAfterLayout: Boolean = false

    /**
     * Copy of the previous intercepted event, made with MotionEvent.obtain, used to compare the
     * horizontal and vertical movement of the next move.
     */
    private var lastEvent: MotionEvent? = null

    /**
     * Created on the first settle and reused afterwards; only its target state changes.
     */
    private var settleRunnable: SettleRunnable? = null

    private var initialTouchX: Int = 0
    private var initialTouchY: Int = 0

    /**
     * Target chosen at the last release, reported through onStateChangedAfterDrag.
     */
    private var settleTargetState: Int = STATE_COLLAPSED

    /**
     * When null, dragging is allowed.
     */
    private var canDragSupplier: (() -> Boolean)? = null

    /** Override the interpolation rate formula of scroller. */
    private val stateBridge: SwitchInterpolator

    /** Scroller driven by [stateBridge] for the drag helper's settle animations. */
    private val scroller: OverScroller

    /**
     * The two platform interpolators are handed to a SwitchInterpolator resolved through Koin.
     * settleToState later calls setClosed on it, passing whether the target is
     * STATE_HALF_EXPANDED.
     */
    init {
        val linearOutSlowIn: Interpolator =
            AnimationUtils.loadInterpolator(context, android.R.interpolator.decelerate_quint)
        val fastOutSlowIn: Interpolator =
            AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in)
        stateBridge = get<SwitchInterpolator> { parametersOf(linearOutSlowIn, fastOutSlowIn) }
        // replaceDragScroller(false) installs this scroller into the drag helper, so settle
        // animations use stateBridge.
        scroller = object : OverScroller(context, stateBridge) {}
    }

    /**
     * True when the STATE_STILL offset lies strictly below the hidden offset. For example,
     * parentHeight 2000, peekHeight 100 and bottomStateHeight 300 give 1900 > 1700.
     */
    private fun isSecondaryOffsetBelowHidden(): Boolean {
        return thirdStateOffset > hiddenOffset
    }

    /**
     * Commits a state and notifies callbacks. Same-state calls return at once, so listeners never
     * see a repeat.
     */
    private fun setStateInternal(state: Int) {
        if (this.state == state) {
            return
        }
        this.stateValue = state
        val bottomSheet = viewRef?.get()
        if (bottomSheet != null) {
            // A committed STATE_COLLAPSED must leave the view at halfExpandedOffset, so a slide
            // there starts if the view is elsewhere.
            if (this.state == STATE_COLLAPSED && bottomSheet.top != halfExpandedOffset) {
                smoothSettleTo(bottomSheet, state, halfExpandedOffset, false)
            }
            for (layer in callbacks) {
                layer.onStateChanged(bottomSheet, state)
            }
        }
    }

    /**
     * Does nothing until a child is known. If the parent has a layout pending and the child was
     * already laid out, the settle is posted so that it uses offsets recomputed by the coming
     * onLayoutChild.
     */
    private fun setStateWhenReady(state: Int) {
        val nullableChild = viewRef?.get()
        if (nullableChild == null) {
            return
        }

        val parent: ViewParent? = nullableChild.parent
        if (parent != null && parent.isLayoutRequested && ViewCompat.isLaidOut(nullableChild) &&
            (state != STATE_COLLAPSED || collapseAfterLayout)) {
            nullableChild.post { settleToState(nullableChild, state) }
        } else {
            settleToState(nullableChild, state)
        }
    }

    /**
     * Maps a state to its resting top; the else branch gives STATE_HALF_EXPANDED, like any other
     * unlisted state, the top parentHeight.
     */
    private fun settleToState(child: View, state: Int) {
        val top = when (state) {
            STATE_EXPANDED -> fullStateTopOffset
            STATE_COLLAPSED -> halfExpandedOffset
            STATE_HIDDEN -> hiddenOffset
            STATE_STILL -> thirdStateOffset
            else -> parentHeight
        }
        stateBridge.setClosed(state == STATE_HALF_EXPANDED)
        smoothSettleTo(child, state, top, false)
    }

    /**
     * smoothSettleTo
     * @param view the sliding view
     * @param state bottom sheet state
     * @param top Target offset
     * @param captured whether the view is captured by the drag helper
     */
    private fun smoothSettleTo(view: View, state: Int, top: Int, captured: Boolean) {
        // settleCapturedViewAt works only on a view the helper has captured, as during a release.
        // Programmatic moves use smoothSlideViewTo. Both return false when no motion is needed,
        // and so does a missing helper.
        val result = if (captured) {
            dragHelper?.settleCapturedViewAt(view.left, top) ?: false
        } else {
            dragHelper?.run { smoothSlideViewTo(view, view.left, top) } ?: false
        }

        if (result) {
            // While moving, the state reads STATE_SETTLING; SettleRunnable commits the target once
            // the helper stops.
            setStateInternal(STATE_SETTLING)
            scheduleSettle(view, state)
        } else {
            // No motion was started, so the target is committed at once.
            setStateInternal(state)
        }
    }

    private fun isValidState(state: Int): Boolean {
        // The range 1..7 matches the state constants in the companion object.
        return state in 1..7
    }

    fun requestCollapseAfterLayout() {
        collapseAfterLayout = true
    }

    /**
     * Recomputes thirdStateOffset from the current parentHeight and hiddenOffset. Before the first
     * layout these are 0, and onLayoutChild recomputes it anyway.
     */
    fun setPeekHeight(peekHeight: Int) {
        this.peekHeightValue = peekHeight
        setBottomInsetHeight(peekHeight)
        thirdStateOffset = Math.max(parentHeight - peekHeight, hiddenOffset)
    }

    /**
     * Only hiddenOffset is recomputed here; thirdStateOffset, which depends on it, is refreshed at
     * the next onLayoutChild.
     */
    fun setBottomStateHeight(bottomStateHeight: Int) {
        Logger.logInfo(TAG, "setBottomStateHeight: $bottomStateHeight")
        this.bottomStateHeightValue = bottomStateHeight
        calculateBottomStateOffset()
    }

    fun setCanDragSupplier(supplier: (() -> Boolean)?) {
        canDragSupplier = supplier
    }

    /**
     * Negative heights become 0. Once a child reference exists, the offset is recomputed, and a
     * panel in STATE_COLLAPSED is moved to the new offset through setStateWhenReady, which skips
     * setState's same-state check.
     */
    fun setHalfExpandedHeight(halfExpandedHeight: Int) {
        if (this.halfExpandedHeight != halfExpandedHeight) {
            this.halfExpandedHeightValue = Math.max(0, halfExpandedHeight)
            if (viewRef != null) {
                calculateHalfExpandedOffset()
                if (state == STATE_COLLAPSED) {
                    viewRef?.get()?.let {
                        setStateWhenReady(state)
                    }
                }
            }
        }
    }

    /**
     * Stores the old value in lastFullStateTopOffset before the new one, so
     * setState(STATE_EXPANDED) still moves an already expanded panel. It also resets the drag
     * limit expandedOffset. hiddenOffset and thirdStateOffset are left until the next layout.
     */
    fun setFullStateTopOffset(fullStateTopOffset: Int) {
        if (fullStateTopOffset < 0) {
            Logger.logInfo(
                TAG,
                "IllegalArgument: fullStateTopOffset at least 0, ignore"
            )
            return
        }
        this.lastFullStateTopOffset = this.fullStateTopOffset
        this.fullStateTopOffsetValue = fullStateTopOffset
        expandedOffset = fullStateTopOffset
        calculateHalfExpandedOffset()
    }

    fun setHalfExpandedEnabled(enable: Boolean) {
        halfExpandedEnabled = enable
    }

    fun setSkipCollapsed(skipCollapsed: Boolean) {
        this.skipCollapsed = skipCollapsed
    }

    fun setBottomInsetHeight(bottomInsetHeight: Int) {
        this.bottomInsetHeight = bottomInsetHeight
    }

    fun setExpandedOffset(expandedOffset: Int) {
        this.expandedOffset = expandedOffset
    }

    /**
     * Run after calculateBottomStateOffset in onLayoutChild, because it reads hiddenOffset.
     */
    private fun calculateThirdStateOffset(): Unit {
        thirdStateOffset = Math.max(parentHeight - peekHeight, hiddenOffset)
    }

    /**
     * Run after calculateHalfExpandedOffset, because it reads halfExpandedOffset.
     */
    private fun calculateBottomStateOffset(): Unit {
        hiddenOffset = Math.max(parentHeight - bottomStateHeight, halfExpandedOffset)
    }

    private fun calculateHalfExpandedOffset(): Unit {
        halfExpandedOffset = Math.max(parentHeight - halfExpandedHeight, fullStateTopOffset)
    }

    /**
     * Writes the helper's private mScroller field by reflection: false installs the custom
     * scroller, true writes null. Callers invoke it only while dragHelper is non-null, since the
     * !! would throw otherwise. A missing or inaccessible field is only logged.
     */
    private fun replaceDragScroller(toReplace: Boolean): Unit {
        try {
            // Swap the private scroller of the drag helper
            val fieldScroller: Field = dragHelper?.javaClass?.getDeclaredField("mScroller")!!
            fieldScroller.isAccessible = true
            if (toReplace) {
                // Restore the default scroller
                fieldScroller.set(dragHelper, null)
            } else {
                fieldScroller.set(dragHelper, scroller)
            }
        } catch (e: NoSuchFieldException) {
            Logger.logInfo(TAG, "NoSuchFieldException, use default scroller")
        } catch (e: IllegalAccessException) {
            Logger.logInfo(TAG, "IllegalAccessException, use default scroller")
        }
    }

    /**
     * Forgets the child and drag helper so that the next onLayoutChild rebuilds both for the new
     * layout params.
     */
    override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
        viewRef = null
        if (dragHelper != null) {
            replaceDragScroller(true)
            dragHelper = null
        }
    }

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        viewRef = null
        if (dragHelper != null) {
            replaceDragScroller(true)
            dragHelper = null
        }
    }

    /**
     * Decides whether the parent takes over the gesture. Mostly horizontal moves are let through,
     * touches starting outside the child are ignored, and everything else is left to the drag
     * helper.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        Logger.logDebug(
            TAG,
            "Event x: " + event.x + " y: " + event.y + " action: "
                    + event.actionMasked
        )
        if (!child.isShown) {
            ignoreEvents = true
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                Logger.logDebug(
                    TAG, "lastEvent x: " + lastEvent?.x + " y: " + lastEvent?.y
                            + " action: " + lastEvent?.actionMasked
                )
                // Handling both X and Y axis jitter events
                val eventMoveX = Math.abs(event.x.toInt() - (lastEvent?.x?.toInt() ?: 0))
                val eventMoveY = Math.abs(event.y.toInt() - (lastEvent?.y?.toInt() ?: 0))
                // For example, with the previous event at (100, 500), a move to (130, 510) has dx
                // 30 > dy 10 and is not intercepted. A move to (105, 540) has dx 5 < dy 40 and
                // reaches the drag helper. A zero move after ACTION_MOVE is also let through.
                if ((lastEvent?.x?.toInt() == 0 && lastEvent?.y?.toInt() == 0) ||
                    (eventMoveX > eventMoveY || eventMoveX == 0 && eventMoveY == 0  &&
                            lastEvent?.actionMasked == MotionEvent.ACTION_MOVE)) {
                    Logger.logInfo(TAG, "cross slip, ignore panel slip")
                    lastEvent = MotionEvent.obtain(event)
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.x.toInt()
                initialTouchY = event.y.toInt()

                // A gesture that starts outside the child is ignored until its ACTION_UP or
                // ACTION_CANCEL.
                ignoreEvents = !parent.isPointInChildBounds(child, initialTouchX, initialTouchY)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Ends an ignored gesture and resets the tracking so that the next ACTION_DOWN
                // starts clean.
                if (ignoreEvents) {
                    lastEvent = null
                    ignoreEvents = false
                    return false
                }
            }
            else -> {}
        }
        lastEvent = MotionEvent.obtain(event)
        // Interception is decided by the drag helper, and only for gestures that are not ignored.
        return !ignoreEvents && dragHelper?.shouldInterceptTouchEvent(event) ?: false
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // Passes the parent's fitsSystemWindows on to the child.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.fitsSystemWindows = true
        }
        ensureDragHelper(parent, child)
        // Top before the parent's layout. It lets a drag or settle in progress keep its position
        // after relayout.
        val top = child.top
        // The parent places the child at its default position; the offsets below are applied
        // relative to it.
        parent.onLayoutChild(child, layoutDirection)
        parent.width
        val lastParentHeight = parentHeight
        parentHeight = parent.height

        // Order matters: halfExpandedOffset feeds hiddenOffset, which feeds thirdStateOffset. With
        // parentHeight 2000, fullStateTopOffset 200, halfExpandedHeight 1000, bottomStateHeight
        // 300 and peekHeight 100, the offsets are 1000, 1700 and 1900.
        calculateHalfExpandedOffset()
        calculateBottomStateOffset()
        calculateThirdStateOffset()

        when (state) {
            STATE_EXPANDED -> ViewCompat.offsetTopAndBottom(child, fullStateTopOffset)
            STATE_COLLAPSED -> ViewCompat.offsetTopAndBottom(child, halfExpandedOffset)
            STATE_HIDDEN -> ViewCompat.offsetTopAndBottom(child, hiddenOffset)
            STATE_STILL -> ViewCompat.offsetTopAndBottom(child, thirdStateOffset)
            STATE_HALF_EXPANDED -> ViewCompat.offsetTopAndBottom(child, parentHeight)
            // Offsets by the difference, putting the child back at its top from before layout.
            STATE_DRAGGING, STATE_SETTLING -> ViewCompat.offsetTopAndBottom(child, top - child.top)
            else -> {}
        }
        // Fires whenever the height changed, including the first layout, when the previous value
        // is 0.
        if (lastParentHeight != parentHeight) {
            for (callbackItem in callbacks) {
                callbackItem.onParentHeightChanged(child, parentHeight)
            }
        }
        return true
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        if (!child.isShown) {
            return false
        }
        val action = event.actionMasked
        // An ACTION_DOWN during a drag is consumed without reaching the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }

        // An IllegalArgumentException from the helper is logged, and handling of the event
        // continues.
        try {
            dragHelper?.processTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            Logger.logInfo(TAG, "onTouchEvent error")
        }
        // Captures the child by hand once the vertical distance from the down point exceeds the
        // touch slop. For example, a slop of 24 with down at y 800 and a move to 830 gives 30 >
        // 24. tryCaptureView still gates the capture.
        if (action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            if (Math.abs(initialTouchY - event.y) > dragHelper?.touchSlop ?: 0) {
                dragHelper?.run {
                    val pointerId = event.getPointerId(event.actionIndex)
                    if (dragCallback.tryCaptureView(child, pointerId)) {
                        captureChildView(child, pointerId)
                    }
                }
            }
        }
        return !ignoreEvents
    }

    /**
     * One runnable is shared. If it is idle, it gets the new target and is posted for the next
     * frame. If it is already running, only its target changes, so the running loop ends in the
     * newest state.
     */
    private fun scheduleSettle(view: View, state: Int) {
        if (settleRunnable == null) {
            settleRunnable = SettleRunnable(view, state)
        }
        val settleRunnable = settleRunnable
        if (settleRunnable != null) {
            if (!settleRunnable.isSettling()) {
                settleRunnable.setTargetState(state)
                ViewCompat.postOnAnimation(view, settleRunnable)
                this.settleRunnable?.setSettling(true)
                return
            }
            settleRunnable.setTargetState(state)
        }
    }

    fun getState(): Int {
        return state
    }

    /**
     * Maps a request using the numeric order of the states. With skipCollapsed, STATE_COLLAPSED
     * from a lower-numbered state becomes STATE_HALF_EXPANDED or STATE_HIDDEN, and from a higher
     * one STATE_EXPANDED. With halfExpandedEnabled, STATE_HIDDEN from below becomes
     * STATE_HALF_EXPANDED, and from above STATE_EXPANDED or STATE_COLLAPSED.
     */
    fun setState(state: Int) {
        var calculateState: Int = state
        if (skipCollapsed) {
            if (state == STATE_COLLAPSED) {
                if (this.state < STATE_COLLAPSED) {
                    calculateState = if (halfExpandedEnabled) STATE_HALF_EXPANDED else STATE_HIDDEN
                }
                if (this.state > STATE_COLLAPSED) {
                    calculateState = STATE_EXPANDED
                }
            }
        }
        if (halfExpandedEnabled && state == STATE_HIDDEN) {
            if (this.state < STATE_HIDDEN) {
                calculateState = STATE_HALF_EXPANDED
            }
            if (this.state > STATE_HIDDEN) {
                calculateState = if (skipCollapsed) STATE_EXPANDED else STATE_COLLAPSED
            }
        }
        // Skips unchanged states, except STATE_EXPANDED after fullStateTopOffset has moved.
        if (this.state == calculateState && !(this.state == STATE_EXPANDED &&
                    lastFullStateTopOffset != fullStateTopOffset)) {
            return
        }
        if (!isValidState(calculateState)) {
            return
        }
        // Before the first layout only these four states are recorded, for onLayoutChild to apply;
        // any other request is dropped.
        if (viewRef == null) {
            if (calculateState == STATE_EXPANDED || calculateState == STATE_COLLAPSED ||
                calculateState == STATE_HIDDEN || calculateState == STATE_HALF_EXPANDED) {
                this.stateValue = calculateState
            }
            return
        }
        setStateWhenReady(calculateState)
    }

    /**
     * slideOffset is 0 at halfExpandedOffset, rises to 1 at fullStateTopOffset and falls to -1 at
     * parentHeight. With offsets 200, 1000 and 2000, a top of 600 gives 400/800 = 0.5, and a top
     * of 1500 gives -500/1000 = -0.5.
     */
    private fun dispatchOnSlide(top: Int): Unit {
        val slideOffset: Float
        slideOffset = if (top > halfExpandedOffset) {
            (halfExpandedOffset - top).toFloat() / (parentHeight - halfExpandedOffset)
        } else {
            (halfExpandedOffset - top).toFloat() / (halfExpandedOffset - fullStateTopOffset)
        }
        val bottomSheet = viewRef?.get()
        if (bottomSheet != null) {
            for (layer in callbacks) {
                layer.onSlide(bottomSheet, slideOffset, parentHeight)
            }
        }
    }

    fun addBottomSheetCallback(callback: BottomSheetCallback): Unit = addCallback(callback)

    fun addCallback(callback: BottomSheetCallback): Unit {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * In screen coordinates y grows downward, so a negative yvel means upward motion and goes to
     * settleFlingDown. Callbacks hear settleTargetState after the settle has started.
     */
    private fun settleFromVelocity(releasedChild: View, yvel: Float) {
        if (yvel < 0) {
            settleFlingDown(releasedChild)
        } else if (yvel > 0) {
            settleFlingUp(releasedChild)
        } else {
            settleToNearest(releasedChild)
        }
        for (layer in callbacks) {
            layer.onStateChangedAfterDrag(settleTargetState)
        }
    }

    /**
     * For a positive yvel. At or above halfExpandedOffset the target is STATE_COLLAPSED, unless
     * skipCollapsed is set. Lower down it is STATE_HALF_EXPANDED if enabled, or else STATE_STILL
     * or STATE_HIDDEN. With hidden 1700 and third 1900, a top of 1800 settles to STATE_STILL at
     * 1900.
     */
    private fun settleFlingUp(child: View) {
        val targetState: Int
        val top: Int
        val currentTop = child.top
        if (currentTop <= halfExpandedOffset) {
            if (!skipCollapsed) {
                targetState = STATE_COLLAPSED
                top = halfExpandedOffset
            } else if (halfExpandedEnabled) {
                targetState = STATE_HALF_EXPANDED
                top = parentHeight
            } else {
                targetState = STATE_HIDDEN
                top = hiddenOffset
            }
        } else if (halfExpandedEnabled) {
            targetState = STATE_HALF_EXPANDED
            top = parentHeight
        } else {
            if (currentTop > hiddenOffset) {
                if (isSecondaryOffsetBelowHidden()) {
                    if (currentTop > thirdStateOffset) {
                        targetState = STATE_HIDDEN
                        top = hiddenOffset
                    } else {
                        targetState = STATE_STILL
                        top = thirdStateOffset
                    }
                } else {
                    targetState = STATE_HIDDEN
                    top = hiddenOffset
                }
            } else {
                targetState = STATE_HIDDEN
                top = hiddenOffset
            }
        }
        settleTargetState = targetState
        smoothSettleTo(child, targetState, top, true)
    }

    /**
     * For a negative yvel, checked from the bottom band upward. With offsets 200, 1000, 1700 and
     * 1900, a top of 1300 settles to STATE_COLLAPSED at 1000, or to STATE_EXPANDED when
     * skipCollapsed is set.
     */
    private fun settleFlingDown(child: View) {
        val targetState: Int
        val top: Int
        val currentTop: Int = child.top
        if (isSecondaryOffsetBelowHidden() && currentTop >= thirdStateOffset) {
            targetState = STATE_STILL
            top = thirdStateOffset
        } else if (currentTop >= hiddenOffset) {
            if (!halfExpandedEnabled) {
                targetState = STATE_HIDDEN
                top = hiddenOffset
            } else if (!skipCollapsed) {
                targetState = STATE_COLLAPSED
                top = halfExpandedOffset
            } else {
                targetState = STATE_EXPANDED
                top = fullStateTopOffset
            }
        } else if (currentTop >= halfExpandedOffset) {
            if (skipCollapsed) {
                targetState = STATE_EXPANDED
                top = fullStateTopOffset
            } else {
                targetState = STATE_COLLAPSED
                top = halfExpandedOffset
            }
        } else {
            targetState = STATE_EXPANDED
            top = fullStateTopOffset
        }
        settleTargetState = targetState
        smoothSettleTo(child, targetState, top, true)
    }

    /**
     * With no vertical velocity the closest offset wins, and ties go to the earlier entry in the
     * list. With offsets 200, 1000, 1700 and 1900, a top of 1250 has distances 1050, 250, 450 and
     * 650, so halfExpanded wins.
     */
    private fun settleToNearest(child: View) {
        val targetState: Int
        val top: Int
        val currentTop = child.top
        val expanded = Math.abs(currentTop - fullStateTopOffset)
        val halfExpanded = Math.abs(currentTop - halfExpandedOffset)
        val hidden = Math.abs(currentTop - hiddenOffset)
        val collapsed = Math.abs(currentTop - thirdStateOffset)
        val min = listOf(expanded, halfExpanded, hidden, collapsed).min()
        if (min == expanded) {
            targetState = STATE_EXPANDED
            top = fullStateTopOffset
        } else if (min == halfExpanded) {
            if (!skipCollapsed) {
                targetState = STATE_COLLAPSED
                top = halfExpandedOffset
            } else if (!halfExpandedEnabled) {
                targetState = STATE_HIDDEN
                top = hiddenOffset
            } else {
                targetState = STATE_HALF_EXPANDED
                top = parentHeight
            }
        } else if (min == hidden) {
            if (!halfExpandedEnabled) {
                targetState = STATE_HIDDEN
                top = hiddenOffset
            } else {
                targetState = STATE_HALF_EXPANDED
                top = parentHeight
            }
        } else {
            targetState = STATE_STILL
            top = thirdStateOffset
        }
        settleTargetState = targetState
        smoothSettleTo(child, targetState, top, true)
    }

    fun getFullStateTopOffset(): Int {
        return fullStateTopOffset
    }

    fun getParentHeight(): Int {
        return parentHeight
    }

    fun getViewDragHelper(): ViewDragHelper? {
        return dragHelper
    }

    /**
     * Drag callback handed to the view drag helper.
     * It is invoked while a drag is happening and at the end of it.
     */
    val dragCallback = object : ViewDragHelper.Callback() {
        // Fires for both drags and settles, so onSlide follows every movement.
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchOnSlide(top)
        }

        // The helper's STATE_DRAGGING is also 1, so drag starts are mirrored; its settling and
        // idle states are handled by smoothSettleTo and SettleRunnable instead.
        override fun onViewDragStateChanged(state: Int) {
            if (state == STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING)
            }
        }


        // Refuses a capture while dragging or settling, when canDrag says no, and for any view
        // other than the tracked child.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (state == STATE_DRAGGING) {
                return false
            }

            if (state == STATE_SETTLING) {
                return false
            }
            if (!canDrag()) {
                return false
            }
            return viewRef?.get() === child
        }

        // Only the vertical velocity picks the target.
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            settleFromVelocity(releasedChild, yvel)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return parentHeight
        }

        // Keeps the top between expandedOffset and parentHeight - bottomInsetHeight; for example
        // 200, 2000 and 100 give the range [200, 1900].
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return MathUtils.clamp(top, expandedOffset, parentHeight - bottomInsetHeight)
        }

        // Keeps the panel from moving sideways.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return child.left
        }
    }

    private fun canDrag(): Boolean {
        return canDragSupplier?.invoke() ?: true
    }

    /**
     * Stores the first laid-out child. The helper, resolved through Koin with the parent and
     * dragCallback, gets the custom scroller right away.
     */
    private fun ensureDragHelper(parent: CoordinatorLayout, child: View) {
        if (viewRef == null) {
            viewRef = WeakReference(child)
        }

        if (dragHelper == null) {
            dragHelper = get<ViewDragHelper> { parametersOf(parent, dragCallback) }
            replaceDragScroller(false)
        }
    }

    /**
     * Every method is abstract, so each listener handles all four events. onSlide gets the value
     * worked out in dispatchOnSlide.
     */
    abstract class BottomSheetCallback {
        abstract fun onParentHeightChanged(bottomSheet: View, parentHeight: Int)

        abstract fun onSlide(view: View, slideOffset: Float, parentHeight: Int)

        abstract fun onStateChanged(view: View, newState: Int)

        abstract fun onStateChangedAfterDrag(state: Int)
    }

    /**
     * Inner class, so it reaches the outer drag helper and setStateInternal. The view is fixed
     * when the shared instance is created.
     */
    private inner class SettleRunnable(private val view: View, private var targetState: Int) : Runnable {

        private var settling: Boolean = false

        fun isSettling(): Boolean {
            return settling
        }

        fun setSettling(settling: Boolean) {
            this.settling = settling
        }

        fun setTargetState(targetState: Int) {
            this.targetState = targetState
        }

        override fun run() {
            val helper = getViewDragHelper()
            // continueSettling advances the animation one step. While it returns true the runnable
            // is reposted for the next frame; after that the latest target is committed.
            if (helper != null && helper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                settling = false
                setStateInternal(targetState)
            }
        }
    }

    companion object {
        private const val TAG = "HwBottomSheetBehavior"
        private const val DEFAULT_HALF_EXPANDED_HEIGHT = 1000

        /**
         * setState relies on the numeric order of these values, and isValidState accepts exactly
         * 1..7.
         */
        private const val STATE_DRAGGING = 1
        private const val STATE_SETTLING = 2
        private const val STATE_EXPANDED = 3
        private const val STATE_COLLAPSED = 4
        private const val STATE_HIDDEN = 5
        private const val STATE_HALF_EXPANDED = 6
        private const val STATE_STILL = 7

        /**
         * getBottomSheetBehavior
         *
         * @return the behavior attached to the view
         */
        fun from(view: View): HwBottomSheetBehavior {
            // Throws IllegalArgumentException when the view is not a CoordinatorLayout child or
            // its behavior is not this class.
            val params: ViewGroup.LayoutParams = view.layoutParams
            if (params !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
            val behavior: HwBottomSheetBehavior =
                params.behavior as? HwBottomSheetBehavior
                    ?: throw IllegalArgumentException("The view is not contact with HwBottomSheetBehavior")

            return behavior
        }
    }
}
