/*
 * Shifts a mask view vertically in a CoordinatorLayout to keep it clear of the bottom sheet it
 * depends on. After setDependency and updateSafeMarginEdge have run, every sheet move reaches
 * onDependentViewChanged. That method compares the new visible sheet height with the cached one.
 * When a limit is crossed, it calls updateMarginWithVerticalShift to trade topMargin against
 * bottomMargin.
 */
package com.huawei.hitouch.sheetuikit.mask

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.huawei.hitouch.sheetuikit.R
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior

class MaskBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    companion object {
        private const val TAG = "MaskBehavior"

        @JvmStatic
        fun create(view: View): MaskBehavior {
            val params = view.layoutParams
            if (params !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            } else {
                val behavior = params.behavior
                if (behavior is MaskBehavior) {
                    return behavior
                } else {
                    throw IllegalArgumentException("The view is not contact with BottomSheetHeaderBehavior")
                }
            }
        }
    }

    private var dependencyView: View? = null
    private var bottomSheetBehavior: HwBottomSheetBehavior? = null
    private var parentHeight = 0
    /**
     * Visible sheet height from the last change; it is zero until the first change, which only
     * records it.
     */
    private var bottomSheetHeight = 0
    private val minMarginAboveTitle: Int by lazy {
        AppContext.getContext().resources.getDimension(
                R.dimen.min_margin_above_title).toInt()
    }
    private val minMarginBelowTitle: Int by lazy {
        AppContext.getContext().resources.getDimension(
                R.dimen.min_margin_below_title).toInt()
    }
    /**
     * The value -1 keeps onDependentViewChanged inert until updateSafeMarginEdge sets it.
     */
    private var safeMarginEdgeFromTop = -1
    /**
     * Gets the bottomMargin with true before a margin update, and with false on each dependency
     * change.
     */
    private var layoutChangeListener: ((Int, Boolean) -> Unit)? = null

    fun setDependency(dependency: View, behavior: HwBottomSheetBehavior) {
        this.dependencyView = dependency
        bottomSheetBehavior = behavior
    }

    fun setMaskCoordinateMoveListener(layoutChangeListener: ((Int, Boolean) -> Unit)?) {
        this.layoutChangeListener = layoutChangeListener
    }

    fun updateSafeMarginEdge(safeMarginEdgeFromTop: Int, child: View) {
        Logger.log(TAG, "updateSafeMarginEdge: " + this.safeMarginEdgeFromTop + " -> " + safeMarginEdgeFromTop
                + ", height = " + bottomSheetHeight)
        this.safeMarginEdgeFromTop = safeMarginEdgeFromTop
        if (bottomSheetHeight <= 0) {
            // 未经过安全区校正时（或不经过），结束后续校正
            return
        }
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        // For example, bottomMargin 100, parentHeight 2000, edge 200 and minMarginAboveTitle 50
        // give 1850; a recorded sheet height of 1900 then lifts the mask by 50.
        val curHeight = layoutParams.bottomMargin + (parentHeight - safeMarginEdgeFromTop) - minMarginAboveTitle
        Logger.log(TAG, "updateSafeMarginEdge: bottomSheetMaxBoundary = $curHeight")
        if (curHeight < bottomSheetHeight) {
            updateMarginWithVerticalShift(curHeight - bottomSheetHeight, child)
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency == dependencyView
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        Logger.log(TAG, "onDependentViewChanged: height = ${parent.height}, safeMargin = $safeMarginEdgeFromTop")
        if (safeMarginEdgeFromTop < 0) {
            return false
        }
        parentHeight = parent.height
        // Both heights are measured up from the parent bottom.
        val sheetHeight = parentHeight - dependency.top
        val screenHeight = parentHeight - safeMarginEdgeFromTop
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        val bottomMargin = layoutParams.bottomMargin
        // The larger bound, visibleMaxLimit, is the sheet height at which the mask starts moving.
        val lowerBound = minMarginBelowTitle + bottomMargin
        val upperBound = screenHeight + bottomMargin - minMarginAboveTitle
        layoutChangeListener?.invoke(layoutParams.bottomMargin, false)

        Logger.log(TAG, "onDependentViewChanged: sheetHeight = $sheetHeight, safeMarginToBottom = $screenHeight"
                + ", minBound = $lowerBound, maxBound = $upperBound")
        var bottomSheetShift: Int
        if (bottomSheetHeight <= 0) {
            bottomSheetHeight = sheetHeight
            return false
        } else {
            // Positive when the sheet shrank, negative when it grew.
            bottomSheetShift = bottomSheetHeight - sheetHeight
            bottomSheetHeight = sheetHeight
        }

        Logger.log(TAG, "onDependentViewChanged: bottomSheetShift = $bottomSheetShift")
        val visibleMaxLimit = Math.max(upperBound, lowerBound)
        // Nothing moves while a growing sheet stays below the limit or a shrinking one stays above
        // it.
        if (bottomSheetShift < 0 && sheetHeight < visibleMaxLimit) {
            return false
        }
        if (bottomSheetShift > 0 && sheetHeight > visibleMaxLimit) {
            return false
        }
        // For example, limit 1850 and sheet 1900 give -50, lifting the mask by 50.
        val marginShift = visibleMaxLimit - sheetHeight
        Logger.log(TAG, "onDependentViewChanged: marginShift = $marginShift")
        if (bottomSheetShift > 0) {
            // On shrink the mask moves down by the shrink amount but never past topMargin 0; for
            // example, a shrink of 80 with topMargin -50 moves it by 50.
            updateMarginWithVerticalShift(Math.max(0, Math.min(bottomSheetShift, -layoutParams.topMargin)), child)
        } else {
            updateMarginWithVerticalShift(marginShift, child)
        }

        return true
    }

    /**
     * The vertical shift subtracts shift from bottomMargin again, so an applied, unclamped call
     * moves only topMargin and the safe edge by shift.
     */
    fun updateBottomMargin(shift: Int, child: View) {
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.bottomMargin = layoutParams.bottomMargin + shift
        safeMarginEdgeFromTop = safeMarginEdgeFromTop + shift
        updateMarginWithVerticalShift(shift, child)
    }

    /**
     * A positive shift moves the mask down: topMargin gains it and bottomMargin loses it.
     */
    fun updateMarginWithVerticalShift(shift: Int, child: View) {
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutChangeListener?.invoke(layoutParams.bottomMargin, true)
        var nextTopMargin = layoutParams.topMargin + shift
        var nextBottomMargin = layoutParams.bottomMargin - shift
        Logger.log(TAG, "updateMarginWithVerticalShift: next: $nextTopMargin, $nextBottomMargin, $shift")
        // bottomMargin is capped at the sheet height minus minMarginBelowTitle, and the excess
        // goes to topMargin; for example, sheet 500, minimum 60 and next bottom 480 give a delta
        // of 40.
        val exceed = bottomSheetHeight - minMarginBelowTitle
        if (bottomSheetHeight > 0 && nextBottomMargin > exceed) {
            val upwardDelta = nextBottomMargin - exceed
            nextBottomMargin -= upwardDelta
            nextTopMargin += upwardDelta
            Logger.log(TAG, "updateMarginWithVerticalShift: update next: "
                    + "$nextTopMargin, $nextBottomMargin, $upwardDelta")
        }
        if (nextTopMargin > 0) {
            // 发生越界时终止变更
            return
        }
        layoutParams.topMargin = nextTopMargin
        layoutParams.bottomMargin = nextBottomMargin
        child.layoutParams = layoutParams
    }
}
