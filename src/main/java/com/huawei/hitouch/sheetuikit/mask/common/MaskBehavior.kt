/*
 * Keeps a mask view aligned with a bottom sheet inside a CoordinatorLayout by moving the mask's
 * top and bottom margins as the sheet rises or falls. onDependentViewChanged works out the sheet's
 * visible height, compares it with the previous height and checks it against boundaries built from
 * safeMarginEdgeFromTop and the title dimensions. When a shift is needed it calls
 * updateMarginWithVerticalShift, which moves both margins, caps the bottom margin, places the fill
 * image and notifies the listener. setDependency must be called first, because layoutDependsOn
 * matches only that view. updateSafeMarginEdge and updateBottomMargin change the shared state that
 * the boundary math reads.
 */
package com.huawei.hitouch.sheetuikit.mask.common

import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import kotlin.math.max

/**
 * Mask behavior
 *
 */
class MaskBehavior : CoordinatorLayout.Behavior<View>() {
    companion object {
        private const val TAG = "MaskBehavior"

        @JvmStatic
        fun create(view: View): MaskBehavior {
            val params = view.layoutParams
            if (params !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
            val behavior = params.behavior
            if (behavior !is MaskBehavior) {
                throw IllegalArgumentException("The view is not contact with BottomSheetHeaderBehavior")
            }
            return behavior
        }
    }

    /**
     * Each dimension is read from the app context on first use and truncated to whole pixels by
     * toInt.
     */
    private val minMarginAboveTitle by lazy {
        BaseAppUtil.getContext().resources
            .getDimension(R.dimen.min_margin_above_title)
            .toInt()
    }

    private val minMarginBelowTitle by lazy {
        BaseAppUtil.getContext().resources
            .getDimension(R.dimen.min_margin_below_title)
            .toInt()
    }

    private val blankMaskSafeMargin by lazy {
        BaseAppUtil.getContext().resources
            .getDimension(R.dimen.blank_mask_safe_margin)
            .toInt()
    }

    private val screenHeight by lazy { BaseAppUtil.getScreenHeight() }

    /**
     * parentHeight is refreshed on each dependent change, and updateSafeMarginEdge reuses the last
     * value.
     */
    private var parentHeight = 0
    /**
     * A value of zero or less means the sheet has not been measured yet, so the first change only
     * records a height.
     */
    private var bottomSheetHeight = 0
    /**
     * Stays at -1 until updateSafeMarginEdge sets it, and updateBottomMargin moves it along with
     * the bottom margin.
     */
    private var safeMarginEdgeFromTop = -1

    private var dependencyView: View? = null
    private var bottomSheetBehavior: HwBottomSheetBehavior? = null
    private var blankMaskFillView: ImageView? = null
    private var canMaskAutoLifting: (() -> Boolean)? = null

    /**
     * Gets the current bottom margin with false when a dependent change starts, and with true
     * before and after a margin shift is applied.
     */
    private var layoutChangeListener: ((margin: Int, isBottom: Boolean) -> Unit)? = null

    /**
     * A positive result means the sheet became shorter (moved down), for example 800 to 700 gives
     * 100; the current height is stored for the next comparison.
     */
    private fun countBottomSheetShift(curBottomSheetHeight: Int): Int {
        val bottomSheetShift = bottomSheetHeight - curBottomSheetHeight
        bottomSheetHeight = curBottomSheetHeight
        Logger.logInfo(TAG, "onDependentViewChanged: bottomSheetShift = $bottomSheetShift")
        return bottomSheetShift
    }

    /**
     * Returns the upper boundary first and the lower one second. For example, parentHeight 2000,
     * safe edge 1500, bottomMargin 0, minMarginBelowTitle 100 and minMarginAboveTitle 50 give 500
     * to the edge, minBound 100 and maxBound 450. max keeps the upper value no lower than
     * minBound.
     */
    private fun countBoundaryToBottom(bottomMargin: Int): List<Int> {
        val safeMarginToBottomEdge = parentHeight - safeMarginEdgeFromTop
        val minBound = bottomMargin + minMarginBelowTitle
        val maxBound = bottomMargin + safeMarginToBottomEdge - minMarginAboveTitle
        val bottomSheetMaxBoundary = max(maxBound, minBound)
        Logger.logInfo(
            TAG,
            "onDependentViewChanged: safeMarginToBottom = " +
                "$safeMarginToBottomEdge, minBound = $minBound, maxBound = $maxBound"
        )
        return listOf(bottomSheetMaxBoundary, minBound)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 在布局依赖时的回调
        return dependency == dependencyView
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 高度重算
        parentHeight = parent.height
        // dependency.top is measured from the parent's top, so this is how much of the sheet shows
        // above the bottom.
        val curBottomSheetHeight = parentHeight - dependency.top
        Logger.logInfo(
            TAG,
            "onDependentViewChanged: parentHeight = $parentHeight, " +
                "safeMargin = $safeMarginEdgeFromTop, curBottomSheetHeight = $curBottomSheetHeight"
        )
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutChangeListener?.invoke(params.bottomMargin, false)
        // 初始bottomsheet高度
        if (bottomSheetHeight <= 0) {
            bottomSheetHeight = curBottomSheetHeight
            return false
        }
        // 一级差值
        val bottomSheetShift = countBottomSheetShift(curBottomSheetHeight)

        // 底部对应的位移边界
        val (bottomSheetMaxBoundary, bottomSheetMinBoundary) = countBoundaryToBottom(params.bottomMargin)

        // 自动位移
        val pickerLifting = canMaskAutoLifting?.invoke() ?: false
        // The mask moves only in two cases. When the sheet rose, it moves if the sheet reached the
        // upper boundary and lifting is allowed. When the sheet fell, it moves once the sheet is
        // at or below the lower boundary.
        if (bottomSheetShift == 0) {
            return false
        } else if (bottomSheetShift < 0 && (curBottomSheetHeight < bottomSheetMaxBoundary || !pickerLifting)) {
            return false
        } else if (bottomSheetShift > 0 && curBottomSheetHeight > bottomSheetMinBoundary) {
            return false
        }

        // 二级差值
        val layoutShift =
            if (bottomSheetShift > 0) bottomSheetShift else bottomSheetMaxBoundary - curBottomSheetHeight
        Logger.logInfo(TAG, "onDependentViewChanged: layoutShift = $layoutShift")
        updateMarginWithVerticalShift(layoutShift, child)
        // true tells CoordinatorLayout that the child's layout was changed.
        return true
    }

    /**
     * The bottom margin is raised first, so the subtraction in updateMarginWithVerticalShift
     * brings it back. Before capping, the net result is that topMargin moves by the shift while
     * bottomMargin keeps its value, and the safe edge moves by the same amount.
     */
    fun updateBottomMargin(bottomMarginShift: Int, child: View) {
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        params.bottomMargin += bottomMarginShift
        safeMarginEdgeFromTop += bottomMarginShift
        updateMarginWithVerticalShift(bottomMarginShift, child)
    }

    /**
     * A positive shift moves the mask down: topMargin gains it and bottomMargin loses it.
     */
    fun updateMarginWithVerticalShift(layoutShift: Int, child: View) {
        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutChangeListener?.invoke(params.bottomMargin, true)
        var nextTop = params.topMargin + layoutShift
        var nextBottom = params.bottomMargin - layoutShift
        Logger.logInfo(TAG, "updateMarginWithVerticalShift: next: $nextTop, $nextBottom, $layoutShift")
        // The bottom margin is capped at the sheet height minus minMarginBelowTitle, and the
        // excess moves to the top margin. For example, sheet 700 and minimum 100 give a cap of
        // 600, so nextBottom 650 becomes 600 and nextTop gains 50.
        val bottomSheetHeightMax = bottomSheetHeight - minMarginBelowTitle
        if (bottomSheetHeight > 0 && nextBottom > bottomSheetHeightMax) {
            val allShift = nextBottom - bottomSheetHeightMax
            nextBottom -= allShift
            nextTop += allShift
            Logger.logInfo(TAG, "updateMarginWithVerticalShift: update next: $nextTop, $nextBottom, $allShift")
        }

        // A top margin above zero is rejected, so nothing is applied and the fill image is not
        // moved.
        if (nextTop > 0) {
            return
        }
        params.topMargin = nextTop
        params.bottomMargin = nextBottom
        layoutChangeListener?.invoke(nextBottom, true)
        // Reassigning the params makes the view pick up the new margins.
        child.layoutParams = params
        // The fill image follows the mask's top edge, offset by the screen height and the safe
        // margin.
        blankMaskFillView?.y = (screenHeight + nextTop - blankMaskSafeMargin).toFloat()
        // The fill image is shown only while the mask keeps a positive bottom margin.
        if (nextBottom > 0) {
            blankMaskFillView?.visibility = View.VISIBLE
        } else {
            blankMaskFillView?.visibility = View.GONE
        }
    }

    /**
     * Uses the same upper boundary as countBoundaryToBottom, without the max against the lower
     * bound, and the parentHeight from the last dependent change. For example, parent 2000, edge
     * 1400, bottomMargin 0 and minMarginAboveTitle 50 give 550, so a 700 sheet lifts the mask by
     * 150 when lifting is allowed.
     */
    fun updateSafeMarginEdge(safeMarginEdgeFromTop: Int, child: View) {
        Logger.logInfo(
            TAG,
            "updateSafeMarginEdge: ${this.safeMarginEdgeFromTop} -> $safeMarginEdgeFromTop, height = $bottomSheetHeight"
        )
        this.safeMarginEdgeFromTop = safeMarginEdgeFromTop
        // 初始bottomsheet高度
        if (bottomSheetHeight <= 0) {
            return
        }

        val params = child.layoutParams as CoordinatorLayout.LayoutParams
        val maxBoundarySafeMargin = parentHeight - safeMarginEdgeFromTop
        val bottomSheetMaxBoundary =
            maxBoundarySafeMargin + params.bottomMargin - minMarginAboveTitle
        Logger.logInfo(
            TAG,
            "updateSafeMarginEdge: bottomSheetMaxBoundary = $bottomSheetMaxBoundary"
        )

        // 自动位移
        val pickerLifting = canMaskAutoLifting?.invoke() ?: false
        if (bottomSheetMaxBoundary < bottomSheetHeight && pickerLifting) {
            updateMarginWithVerticalShift(bottomSheetMaxBoundary - bottomSheetHeight, child)
        }
    }

    fun setBlankMaskFillView(fillView: ImageView) {
        this.blankMaskFillView = fillView
    }

    fun setCanMaskAutoLifting(canLifting: () -> Boolean) {
        this.canMaskAutoLifting = canLifting
    }

    /**
     * The dependency becomes the only view that layoutDependsOn accepts.
     */
    fun setDependency(dependency: View, behavior: HwBottomSheetBehavior) {
        this.dependencyView = dependency
        this.bottomSheetBehavior = behavior
    }

    fun setMaskCoordinateMoveListener(layoutChangeListener: ((margin: Int, isBottom: Boolean) -> Unit)?) {
        this.layoutChangeListener = layoutChangeListener
    }
}
