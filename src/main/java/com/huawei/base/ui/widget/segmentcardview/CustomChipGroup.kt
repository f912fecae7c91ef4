/*
 * Lets a user check and uncheck chips by tapping them or by dragging a finger across them, and
 * shows a positioned info panel for the chip that was pressed. The group claims every touch event.
 * dispatchTouchEvent records the down point and decides whether a move is a horizontal swipe or
 * belongs to a scrolling parent, and it forwards a move to onTouchEvent only when the finger
 * reaches a different chip. onTouchEvent treats the first chip touched as an anchor and keeps a
 * stack of chips marked since then: the stack grows as the finger moves away from the anchor and
 * is unwound as it moves back. The order of addChip calls sets the indices used for these ranges,
 * bulk checking runs in batches on an injected UI coroutine scope, and text export joins chip
 * texts by view id.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.chip.ChipGroup
import com.huawei.base.R
import com.huawei.base.log.Logger
import com.huawei.base.util.WordJoiner
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.util.ArrayList
import java.util.Stack
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Implements KoinComponent so the UI coroutine scope below can be injected by its qualifier.
 */
class CustomChipGroup(context: Context, attrs: AttributeSet) : ChipGroup(context, attrs), KoinComponent {
    /**
     * First chip of the current gesture. Its index is the fixed end of the marked range, and
     * unwinding never pops past it.
     */
    private var anchorChip: CustomChip? = null
    /**
     * Chip under the finger at the last forwarded event. Moves that stay on this chip are not
     * passed on to onTouchEvent.
     */
    private var lastTouchChip: CustomChip? = null
    /**
     * True when the latest move heads back toward the anchor, so chips are unmarked instead of
     * marked.
     */
    private var isReverseDirection: Boolean = false
    /**
     * State that every chip in the gesture is set to. It is the inverse of the anchor's state at
     * touch down, so one drag either checks or unchecks, never both.
     */
    private var selectionTarget: Boolean = false
    /**
     * Down position and wall-clock time, used for the 20-pixel distance test, the swipe angle and
     * the 300 ms hold test.
     */
    private var downX:Float = 0f
    private var downY:Float = 0f
    private var downTime:Long = 0L
    /**
     * Set once a move counts as a swipe. It keeps a later vertical move from ending the gesture
     * and enables the row fallback in findChipByY.
     */
    private var isSwiping:Boolean = false
    /**
     * Chip whose panel was shown last, reopened by refreshChipPanel. Hiding the panel does not
     * clear it.
     */
    private var lastClickedChip: CustomChip? = null
    /**
     * Chip last hit directly by its bounds. The row fallback skips this chip's row.
     */
    private var lastHitChip: CustomChip? = null
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))
    /**
     * Difference between the last two tracked tap indices, or 0 when no step is set.
     */
    private var indexStep: Int = 0
    private var chipGroupListener: ChipEventListener? = null
    private var rootLayout : ViewGroup? = null
    /**
     * Chip pressed at down. It is cleared once the finger moves onto another chip or a long
     * vertical move happens, and the panel is shown on lift only if the finger ends on it.
     */
    private var pressedChip : CustomChip?=null

    companion object {
        private const val TAG = "CustomChipGroup"
    }

    /**
     * Keys are 0, 1, 2 and so on, in addChip order. These keys, not child positions, are the
     * indices used for ranges and for tap tracking.
     */
    private val chipMap: MutableMap<Int, CustomChip> = mutableMapOf()
    /**
     * Chips marked during the current drag, with the anchor pushed first and the latest chip on
     * top. An entry can be null when a filled index has no registered chip.
     */
    private val chipStack = Stack<CustomChip?>()
    /**
     * Indices of recent downs on unchecked chips. It is kept across gestures so that three taps in
     * a row can be detected.
     */
    private val childIndexStack = Stack<Int>()
    private var fingerLiftUpCallback: (() -> Unit)? = null

    init {
        // Allows several chips to be checked at once.
        setSingleSelection(false)
        setClickable(true)
    }

    /**
     * Counts registered chips whose needShowOnPanel is true, whether or not they are checked.
     */
    fun getAllWordsCount(): Int = chipMap.filterValues { it.needShowOnPanel }.size

    /**
     * Animates every currently checked chip to unchecked, in batches. The panel is hidden right
     * after the batches are launched, without waiting for them.
     */
    fun addCheckedChips(callBack: (() -> Unit)?) {
        val chips = checkedChipIds.map { findViewById<CustomChip>(it) }.toList()
        addChipsInCoroutine(chips, false, callBack)
        hideChipPanel()
    }

    /**
     * Shows the panel again for the last chip it was shown for, positioned against the current
     * scroll offset.
     */
    fun refreshChipPanel() {
        lastClickedChip?.let {
            showChipPanel(it)
        }
    }

    /**
     * Collects every child in layout order and animates each one to checked. Each child is cast to
     * CustomChip, so the group must hold only CustomChip children.
     */
    fun addAllChips(callBack: (() -> Unit)?) {
        val allChips = mutableListOf<CustomChip>()
        for (i in 0 until childCount) {
            allChips.add(getChildAt(i) as CustomChip)
        }
        addChipsInCoroutine(allChips, true, callBack)
        hideChipPanel()
    }


    /**
     * Gives the chip the next index, so the first chip gets 0. The callback value passed is the
     * one set at this moment, so setFingerLiftUpCallback must run before chips are added for them
     * to receive it. Adding the same chip twice gives it two keys, and indexOfChip returns the
     * first.
     */
    fun addChip(chip: CustomChip) {
        val index = chipMap.size
        chip.setCheckedCallbacks(fingerLiftUpCallback, ::updateChipToolbar)
        chipMap[index] = chip
    }

    /**
     * Returning true for every event means child chips never get touch events directly, and all
     * hit testing is done here by coordinates.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 自身需要拦截所有事件，自行处理滑动和点击事件
        return true
    }

    /**
     * The panel and the scroll view are looked up inside this layout. Until it is set,
     * updateChipToolbar always hides the panel and hideChipPanel finds nothing.
     */
    fun setRootLayout(rootLayout: ViewGroup) {
        this.rootLayout = rootLayout
    }

    /**
     * Texts of all registered chips in registration order, joined by the id-based rules of
     * buildChipTexts.
     */
    fun getAllWordsText(): List<String> {
        val keys = chipMap.mapTo(mutableListOf()) { it.value.id }
        return buildChipTexts(keys)
    }

    /**
     * Maps checked ids back to chips and counts only those with needShowOnPanel.
     */
    fun getSelectWordsCount(): Int {
        return checkedChipIds.map { findViewById<CustomChip>(it) }
            .filter { it.needShowOnPanel }
            .size
    }

    /**
     * Uses the checked ids in the order ChipGroup reports them.
     */
    fun getSelectText(): List<String> {
        val checkList = checkedChipIds
        return buildChipTexts(checkList)
    }

    @SuppressLint("RestrictedApi")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A down reaches here only when dispatchTouchEvent found a chip under it, and a move only
        // when the finger reached a different chip.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down outside every chip still consumes the event, so later moves keep
                // arriving.
                val chip = findChipAtTouch(event) ?: return true
                anchorChip = chip
                chipStack.push(chip)
                // The anchor itself is not changed at down. It gets the target state on lift, or
                // when the finger first moves off it.
                selectionTarget = !chip.isChecked

                // Only downs that would check a chip count toward three-in-a-row detection, and a
                // down on a checked chip restarts it.
                if (selectionTarget) {
                    notifyGestureDetected(chip)
                } else {
                    resetChildIndexStack()
                }
                pressedChip = chip
            }

            MotionEvent.ACTION_MOVE -> {
                val currentChip = findChipAtTouch(event) ?: return true

                // There is no anchor yet when the down missed every chip or a vertical move
                // cleared the state, so the first chip reached becomes the anchor.
                if (anchorChip == null) {
                    anchorChip = currentChip
                    chipStack.push(currentChip)
                    selectionTarget = !currentChip.isChecked
                }

                if (chipStack.isEmpty()) {
                    Logger.logWarn(TAG, "stack is Empty, do not proceed")
                    return true
                }

                // Returning to the anchor unmarks everything stacked above it. For example, a
                // stack of 2, 3, 4 with anchor 2 pops 4 and then 3.
                if (currentChip == anchorChip) {
                    popUntilChip(currentChip)
                }

                // Direction must be set before choosing between extending and unwinding.
                setDirection(currentChip)

                if (!isReverseDirection) {
                    handleChipSelection(currentChip)
                } else {
                    deselectToAnchor(currentChip)
                }
                // Reads out all checked texts after each step, not only the chip just changed.
                if (checkedChipIds.isNotEmpty()) {
                    val contentDescription = resources.getString(R.string.object_selected)
                    this.announceForAccessibility(WordJoiner().joinWords(getSelectText()) + contentDescription)
                }
                // Once the finger leaves the pressed chip, the panel stays hidden for the rest of
                // the gesture.
                if (currentChip != pressedChip) {
                    pressedChip = null
                    hideChipPanel()
                }
            }
            MotionEvent.ACTION_UP ->{
                val chip = findChipAtTouch(event)
                // On a tap, that is a lift on the anchor, this applies the target state. After a
                // drag that began on the anchor, the anchor already holds that state.
                if (chip == anchorChip && chip != null) {
                    chip.setCheckedAnimated(selectionTarget, true)
                }
                // A lift over empty space also fires the callback.
                if (chip == null || chip.needShowOnPanel) {
                    fingerLiftUpCallback?.invoke()
                }
                // Two nulls count as equal here, and updateChipToolbar(null) hides the panel.
                if (pressedChip == chip) {
                    updateChipToolbar(chip)
                } else {
                    hideChipPanel()
                }
                clearTouchState()
                // Hands interception back to the parent for the next gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Every new gesture starts from a clean selection state. childIndexStack is
                // deliberately kept.
                clearTouchState()
                pressedChip = null
                downX = event.x
                downY = event.y
                downTime = System.currentTimeMillis()
                lastTouchChip = findChipAtTouch(event)
                // A down that misses all chips is consumed without reaching onTouchEvent.
                if (lastTouchChip == null) {
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Blocks the parent before handleTouchMove decides whether to give the gesture
                // back.
                parent.requestDisallowInterceptTouchEvent(true)
                handleTouchMove(event)
                // 过滤第一个不在芯片上的事件，保证第一个事件在芯片上处理
                if (filterTouchEvent(event)) {
                    Logger.logDebug(TAG, "event filtered")
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // Resetting this means the next gesture's first chip is compared against a fresh
                // value.
                lastTouchChip = null
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Extends the marked range from the stack top to the current chip.
     */
    private fun handleChipSelection(currentChip: CustomChip) {
        val topChip = chipStack.peek()
        val currentIndex = currentChip.indexOfChip()
        val topIndex = topChip.indexOfChip()

        val minIndex = minOf(currentIndex, topIndex)
        val maxIndex = maxOf(currentIndex, topIndex)

        // The anchor is marked here, when the finger first moves off it.
        if (topChip == anchorChip && currentChip != anchorChip) {
            topChip?.setCheckedAnimated(selectionTarget,true)
        }

        // A jump of more than one index, e.g. a fast drag from 2 to 5, also marks the skipped
        // chips 3 and 4, so the selection has no gaps. They are stacked in the order the finger
        // passed them, so the current chip ends on top.
        if (abs(topIndex - currentIndex) > 1) {
            // A move to a lower index, such as top 5 to current 2, goes through pushRangeForward,
            // which marks 4, 3 and then 2. A move to a higher index goes through
            // pushRangeBackward.
            if (currentIndex < topIndex) {
                pushRangeForward(currentChip, minIndex, maxIndex)
            } else {
                pushRangeBackward(currentChip, minIndex, maxIndex)
            }
        } else {
            // An adjacent step pushes just the current chip, and staying on the anchor pushes
            // nothing.
            if (currentChip != anchorChip) {
                chipStack.push(currentChip)
                currentChip.setCheckedAnimated(selectionTarget, animated = true)
            }
        }
    }

    /**
     * Marks every index strictly between start and end, counting down from end - 1, then the
     * current chip, so the current chip ends on top.
     */
    private fun pushRangeForward(currentChip: CustomChip, start: Int, end: Int) {
        // With start 2 and end 5, this pushes 4 and then 3. An index missing from chipMap pushes
        // null and marks nothing.
        var prev = end - 1
        while (prev > start) {
            chipStack.push(chipMap[prev])
            chipMap[prev]?.setCheckedAnimated(selectionTarget, animated = true)
            prev--
        }
        chipStack.push(currentChip)
        currentChip.setCheckedAnimated(selectionTarget, animated = true)
    }

    /**
     * Handles a move to a higher index by marking every index strictly between start and end,
     * counting up. For example, start 2 and end 5 pushes 3, then 4, then the current chip on top.
     */
    private fun pushRangeBackward(currentChip: CustomChip, start: Int, end: Int) {
        var next = start
        while (next + 1 < end) {
            next++
            chipStack.push(chipMap[next])
            chipMap[next]?.setCheckedAnimated(selectionTarget, animated = true)
        }
        chipStack.push(currentChip)
        currentChip.setCheckedAnimated(selectionTarget, animated = true)
    }

    /**
     * Unwinds from the top toward the current chip. For example, a stack of 2, 3, 4, 5 with anchor
     * 2 and current 3 runs two pops, 5 and then 4, leaving 3 on top. Popped chips get the inverse
     * of selectionTarget rather than their own earlier state.
     */
    private fun deselectToAnchor(currentChip: CustomChip) {
        val topChip = chipStack.peek()
        val currentIndex = currentChip.indexOfChip()
        val prevIndex = topChip.indexOfChip()
        var i = minOf(currentIndex, prevIndex)
        val max = maxOf(currentIndex, prevIndex)
        // Pops at most one chip per index in the range, stopping at the anchor
        while (i < max && chipStack.peek() != anchorChip) {
            chipStack.pop()?.setCheckedAnimated(!selectionTarget, animated = true)
            i++
        }
    }



    /**
     * A move counts as horizontal when deltaX divided by deltaY exceeds 0.577. For example, 6
     * across and 10 down gives 0.6, which is horizontal, while 5 across and 10 down gives 0.5,
     * which is not. A purely horizontal move counts, and a purely vertical move or no movement
     * does not.
     */
    private fun isHorizontalSwipe(event: MotionEvent): Boolean {
        val deltaX = abs(event.x - downX)
        val deltaY = abs(event.y - downY)
        if (deltaY != 0f && deltaX != 0f) {
            val angle = deltaX / deltaY
            Logger.logDebug(TAG, "currentAngle:$angle")
            if (angle > 0.577) {
                return true
            }
        } else if (deltaY == 0f && deltaX != 0f) {
            return true
        }
        return false
    }

    /**
     * Returns true, which drops the move, while the finger stays on the same chip or is over no
     * chip. On entering a new chip it records that chip and lets this one move through. Leaving to
     * empty space records null.
     */
    private fun filterTouchEvent(event: MotionEvent): Boolean {
        val currentChip = findChipAtTouch(event)
        if (lastTouchChip == currentChip) {
            return true
        } else {
            lastTouchChip = findChipAtTouch(event)
            currentChip ?: return true
        }
        return false
    }

    /**
     * Resets the gesture but not pressedChip, lastTouchChip, lastHitChip or the tap-tracking
     * state.
     */
    private fun clearTouchState() {
        Logger.logDebug(TAG,"clear")
        anchorChip = null
        isReverseDirection = false
        selectionTarget = false
        chipStack.clear()
        downX = 0f
        downY = 0f
        downTime = 0L
        isSwiping = false
    }

    fun setChipGroupEventListener(listener: ChipEventListener) {
        chipGroupListener = listener
    }

    fun setFingerLiftUpCallback(callback: () -> Unit) {
        fingerLiftUpCallback = callback
    }

    private fun resetChildIndexStack() {
        childIndexStack.clear()
        indexStep = 0
    }

    /**
     * Pops and unmarks entries until currentChip is on top. Its only caller passes the anchor.
     */
    private fun popUntilChip(currentChip: CustomChip) {
        while (chipStack.peek() != currentChip) {
            chipStack.pop()?.setCheckedAnimated(!selectionTarget, animated = true)
        }
    }

    /**
     * Moving is reversed when the step from the anchor to the top and the step from the top to the
     * current chip have opposite signs. With anchor 2 and top 5, current 4 gives 3 × -1 < 0, which
     * is reverse, while current 6 gives 3 × 1 > 0, which is forward. A zero product, as when the
     * top is the anchor, counts as forward.
     */
    private fun setDirection(currentChip: CustomChip) {
        anchorChip?.let { anchor ->
            if (chipStack.isEmpty()) return
            val topChip = chipStack.peek()
            val topIndex = topChip.indexOfChip()

            val currentIndex = currentChip.indexOfChip()
            val anchorIndex = anchor.indexOfChip()

            isReverseDirection = (topIndex - anchorIndex) * (currentIndex - topIndex) < 0
        }
    }

    /**
     * Decides whether the gesture belongs to the group or to the parent. Holding on the down chip
     * for more than 300 ms enters swipe mode. Within 20 pixels of the down point nothing else is
     * decided. Beyond that, a horizontal move enters swipe mode, while a vertical move before any
     * swipe clears the gesture and lets the parent intercept.
     */
    private fun handleTouchMove(event: MotionEvent) {
        val currentChip = findChipAtTouch(event)
        if (!isSwiping && currentChip != null && lastTouchChip == currentChip) {
            val touchElapsed = System.currentTimeMillis() - downTime
            if (touchElapsed > 300L) {
                Logger.logDebug(TAG,"enter swipe by time")
                parent.requestDisallowInterceptTouchEvent(true)
                isSwiping = true
            }
        }

        val deltaX = event.x - downX
        val deltaY = event.y - downY
        val distance = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
        if (distance < 20f) {
            Logger.logDebug(TAG,"not reach")
            parent.requestDisallowInterceptTouchEvent(true)
            return
        }

        if (isHorizontalSwipe(event)) {
            Logger.logDebug(TAG,"enter swipe by judge")
            parent.requestDisallowInterceptTouchEvent(true)
            isSwiping = true
        } else if (!isSwiping) {
            Logger.logDebug(TAG,"not swipe")
            clearTouchState()
            parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * Fallback used only while swiping. It returns the first child, in child order, whose vertical
     * span contains the touch, skipping chips on the row of the last direct hit. A finger in a gap
     * of another row therefore lands on that row's first chip.
     */
    private fun findChipByY(event: MotionEvent): CustomChip? {
        val touchY = event.y
        val candidates = mutableListOf<CustomChip>()
        for (i in 0 until childCount) {
            val child = getChildAt(i) as CustomChip
            val top = child.y
            val bottom = child.y + child.height
            if (isSameRow(lastHitChip, child)) continue
            if (top <= touchY && touchY <= bottom) {
                candidates.add(child)
            }
        }
        return if (isSwiping) {
            candidates.firstOrNull()
        } else {
            null
        }
    }

    /**
     * Bounds are inclusive on every side, so a point on a shared edge goes to the earlier child.
     */
    private fun findChipAtTouch(event: MotionEvent): CustomChip? {
        val touchX = event.x
        val touchY = event.y
        for (i in 0 until childCount) {
            val child = getChildAt(i) as CustomChip
            val left = child.x
            val right = child.x + child.width
            val top = child.y
            val bottom = child.y + child.height
            if (left <= touchX && touchX <= right && top <= touchY && touchY <= bottom) {
                lastHitChip = child
                return child
            }
        }
        return findChipByY(event)
    }

    private fun showChipPanel(chip: CustomChip) {
        // Chips with an empty card type get no panel.
        if (chip.chipCardInfo.cardType.isEmpty()) {
            hideChipPanel()
            return
        }

        lastClickedChip = chip
        val panelLayout = rootLayout?.findViewById<View>(R.id.chip_panel)
        // Kept invisible while its margins change, then shown.
        panelLayout?.visibility = View.INVISIBLE
        positionPanel(chip, panelLayout)
        panelLayout?.visibility = View.VISIBLE
        rootLayout?.let { chip.specialChipCallback?.onChipClicked(chip, it) }
    }

    /**
     * Places the panel 48 dp above the chip unless that would reach the scroll offset, and then 8
     * dp below it instead. At density 3 the offsets are 144.5 and 24.5 pixels, so a chip at y 100
     * with height 60 and scroll 0 gives -44.5 <= 0, and the top margin becomes 184.
     */
    private fun positionPanel(chip: CustomChip, panelLayout: View?) {
        val layoutParams = panelLayout?.layoutParams as? FrameLayout.LayoutParams
        val scrollValue = rootLayout?.findViewById<MaxHeightControllableHwScrollView>(R.id.chip_scroll_view)?.scrollY ?: 0
        val density = context.resources.displayMetrics.density
        val panelFallDown = (48 * density + 0.5)
        val marginSpace = (8 * density + 0.5)
        if (chip.y - panelFallDown <= scrollValue) {
            layoutParams?.topMargin = (chip.y + chip.height + marginSpace).toInt()
        } else {
            layoutParams?.topMargin = (chip.y - panelFallDown).toInt()
        }

        layoutParams?.leftMargin = chip.x.toInt()
        panelLayout?.layoutParams = layoutParams
        if (panelLayout is HwAdvancedCardView) {
            panelLayout.setShadowEnabled(true)
            panelLayout.setShadowSize(0)
        }
    }

    /**
     * Empties the panel's content container before hiding it, so each show starts from empty
     * content.
     */
    fun hideChipPanel() {
        val panelLayout = rootLayout?.findViewById<View>(R.id.chip_panel)
        if (panelLayout != null) {
            val panelContent = panelLayout.findViewById<ViewGroup>(R.id.chip_panel_content)
            panelContent?.removeAllViews()
        }
        panelLayout?.visibility = View.GONE
    }

    /**
     * Handed to each chip by addChip. It shows the panel only for a checked chip and only once a
     * root layout is set.
     */
    private fun updateChipToolbar(chip: CustomChip?) {
        if (chip == null || !chip.isChecked || rootLayout == null) {
            hideChipPanel()
        } else {
            showChipPanel(chip)
        }
    }

    /**
     * Searches chipMap linearly for the chip's key. A null or unregistered chip gives 0, the same
     * index as the first chip.
     */
    private fun CustomChip?.indexOfChip(): Int {
        if (this == null) return 0
        return chipMap.filterValues { it == this }.keys.firstOrNull()?:0
    }

    /**
     * Chips share a row when their tops or their bottoms match. A null chip on either side gives
     * false.
     */
    private fun isSameRow(chipA: CustomChip?, chipB: CustomChip?): Boolean {
        if (chipA == null) return false
        val aTop = chipA.y
        val aBottom = chipA.y + chipA.height
        val bTop = chipB?.y ?: return false
        val bBottom = (chipB?.y ?: return false) + (chipB?.height ?: return false)
        return aTop == bTop || aBottom == bBottom
    }

    /**
     * Also treats a backspace character as a break.
     */
    private fun containsLineBreak(str: String): Boolean {
        return str.contains(System.lineSeparator()) || str.contains("\b")
    }

    /**
     * Treats the range from until to as view ids, so (3, 7) checks 3, 4, 5 and 6. An empty range
     * gives false.
     */
    private fun hasLineBreakBetween(from: Int, to: Int): Boolean {
        if (from >= to) return false
        return (from..<to).any { i -> findViewById<CustomChip?>(i)?.text?.contains(System.lineSeparator()) == true }
    }

    /**
     * Sets one batch per step and pauses 40 ms between batches. The callback runs after the last
     * pause, and for an empty list it runs at once.
     */
    private fun addChipsInCoroutine(
        chips: List<CustomChip>,
        targetChecked: Boolean,
        callback: (() -> Unit)?,
    ): Job {
        return uiScope.launch {
            val batches = chunkChips(chips)
            for (batch in batches) {
                for (chip in batch) {
                    chip.setCheckedAnimated(targetChecked, animated = true)
                }
                delay(40)
            }
            callback?.invoke()
        }
    }

    /**
     * Splits the list into batches of at most 200, so 450 chips become 200, 200 and 50. An empty
     * list gives no batches.
     */
    private fun chunkChips(chips: List<CustomChip>): List<List<CustomChip>> {
        val result = mutableListOf<ArrayList<CustomChip>>()
        var currentList = ArrayList<CustomChip>()
        for (chip in chips) {
            val currentSize = currentList.size
            if (currentSize >= 200) {
                result.add(currentList)
                currentList = ArrayList()
            }
            currentList.add(chip)
        }
        if (currentList.isNotEmpty()) {
            result.add(currentList)
        }
        return result
    }

    private fun notifyGestureDetected(targetChip: CustomChip) {
        val detected = trackChildIndexStack(targetChip)
        if (detected) {
            chipGroupListener?.onChipEvent()
        }
    }

    /**
     * Returns true on the third of three downs one index apart in the same direction. For example,
     * 4, 5, 6 sets step 1 at 5 and matches at 6, which returns true and clears the stack. A break
     * such as 4, 5, 8 keeps 5 and 8 with step 3, and the next matching down then restarts from
     * that down alone, because the step is not ±1.
     */
    private fun trackChildIndexStack(targetChip: CustomChip): Boolean {
        val currentIndex = targetChip.indexOfChip()
        if (childIndexStack.isEmpty()) {
            childIndexStack.push(currentIndex)
            return false
        }
        if (childIndexStack.size == 1) {
            val previousIndex = childIndexStack.peek()
            indexStep = currentIndex - previousIndex
            childIndexStack.push(currentIndex)
            return false
        }
        val expectedNext = indexStep + childIndexStack.peek()
        if (expectedNext != currentIndex) {
            val trailingNextIndex = childIndexStack.peek()
            indexStep = currentIndex - trailingNextIndex
            val previousIndex = childIndexStack.peek()
                childIndexStack.clear()
                childIndexStack.push(previousIndex)
                childIndexStack.push(currentIndex)
                return false
        }
        if (abs(indexStep) != 1) {
            childIndexStack.clear()
            indexStep = 0
            childIndexStack.push(currentIndex)
            return false
        }
        if (childIndexStack.size == 2) {
            childIndexStack.clear()
            indexStep = 0
            return true
        }
        return false
    }

    private fun separatorBetween(from: Int, to: Int): String {
        return if (hasLineBreakBetween(from, to)) System.lineSeparator() else " "
    }

    /**
     * Keys are view ids, and adjacent ids are added with no separator. For ids 4, 5, 9, text 5
     * follows text 4 directly. Before 9, a space or a line separator is inserted, according to
     * whether ids 5 to 8 contain a line break, unless either text already contains one. The
     * comparison starts from 0.
     */
    private fun buildChipTexts(keys: List<Int>): List<String> {
        val collected = mutableListOf<String>()
        var previous = 0
        for (key in keys) {
            val currentChip = findViewById<CustomChip>(key)
            val currentText = currentChip.text ?: continue
            if (key - previous == 1) {
                collected.add(currentText.toString())
            } else {
                val previousText = findViewById<CustomChip?>(previous)
                if (previousText == null ||
                    containsLineBreak(previousText.text.toString()) ||
                    containsLineBreak(currentText.toString())
                ) {
                    collected.add(currentText.toString())
                } else {
                    collected.add(separatorBetween(previous, key))
                    collected.add(currentText.toString())
                }
            }
            previous = key
        }
        return collected
    }

    fun isSwipeActive(): Boolean = isSwiping

    /**
     * A long vertical drag scrolls the card, so the panel tied to the pressed chip's place is hidden.
     */
    fun onLongVerticalMove() {
        pressedChip = null
        hideChipPanel()
    }
}
