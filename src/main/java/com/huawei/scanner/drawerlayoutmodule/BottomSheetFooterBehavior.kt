/*
 * Keeps a footer view directly below a bottom-sheet view inside a CoordinatorLayout. The footer
 * copies the sheet's x and width and sits footerHeight below it, but it is never placed above a
 * line derived from the sheet behavior's hiddenOffset minus a caller-set offset. setDependency
 * must be called first, because until then layoutDependsOn matches no view and the footer never
 * moves. The companion from() returns the instance attached to a view's layout params.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 控制下抽区域底部文案位置的 behavior
 */
class BottomSheetFooterBehavior(context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Read from the app context on first use, not from the context passed to the constructor.
     */
    private val footerHeight: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_footer_height)
    }

    private var footerStateListener: (() -> Unit)? = null

    private var dependency: View? = null

    private var offset = 0

    private var behavior: HwBottomSheetBehavior? = null

    fun setFooterStateListener(footerStateListener: () -> Unit) {
        this.footerStateListener = footerStateListener
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency == this.dependency
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val hiddenOffset = behavior?.hiddenOffset ?: 0
        // Example with hiddenOffset 1000, offset 200 and footerHeight 50: a sheet at y 900 puts
        // the footer at 950. A sheet at y 700 pins the footer at 850 and fires the listener, and
        // this happens on every such change, not just the first.
        if (dependency.y > hiddenOffset - offset) {
            child.y = dependency.y + footerHeight
        } else {
            child.y = (hiddenOffset - offset + footerHeight).toFloat()
            footerStateListener?.invoke()
        }
        child.x = dependency.x
        val layoutParams = child.layoutParams
        layoutParams.width = dependency.layoutParams.width
        child.layoutParams = layoutParams
        return true
    }

    fun setDependency(dependency: View, behavior: HwBottomSheetBehavior) {
        this.dependency = dependency
        this.behavior = behavior
    }

    companion object Finder {
        /**
         * 返回 view 对应的 behavior
         *
         * @param view view
         * @return BottomSheetFooterBehavior
         */
        fun from(view: View): BottomSheetFooterBehavior {
            val layoutParams = view.layoutParams
            if (layoutParams !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
            val layoutParamsBehavior = layoutParams.behavior
            if (layoutParamsBehavior !is BottomSheetFooterBehavior) {
                throw IllegalArgumentException("The view is not contact with BottomSheetFooterBehavior")
            }
            return layoutParamsBehavior
        }
    }
}
