/*
 * Keeps a drag-handle view headerHeight above a bottom-sheet view, copying its x and width. While
 * the sheet is not hideable, the handle fades and then disappears as the sheet nears its
 * full-screen offset. setDependency must be called before the coordinator can link the two views,
 * and setHidden(true) forces the handle gone whatever its position. The companion from() returns
 * the instance attached to a view's CoordinatorLayout params.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 控制下抽区域顶部拖拽标的显隐 behavior
 */
class BottomSheetHeaderBehavior(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    private val headerHeight: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_header_height)
    }

    private var dependency: View? = null

    private var behavior: HwBottomSheetBehavior? = null

    private var hidden = false

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency == this.dependency
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        child.y = dependency.y - headerHeight
        child.x = dependency.x
        val layoutParams = child.layoutParams
        layoutParams.width = dependency.layoutParams.width
        child.layoutParams = layoutParams
        // When the sheet is hideable, only position and width are updated, and visibility and
        // alpha keep their last values.
        if (behavior?.isHideable == true) {
            return true
        }
        // 拖到全屏位置之后隐藏拖拽标的
        val fullStateTopOffset = behavior?.getFullStateTopOffset() ?: 0
        child.visibility =
            if (dependency.y > fullStateTopOffset.toFloat()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Runs after the position check so that setHidden(true) overrides a VISIBLE result.
        if (hidden) {
            child.visibility = View.GONE
        }
        val halfExpandOffset = behavior?.halfExpandedOffset ?: 0
        val differOffset = halfExpandOffset - fullStateTopOffset
        // Alpha scales linearly between the full-state and half-expanded offsets. For example,
        // with full 100 and half 500, a sheet at y 300 gives alpha 0.5. A zero or negative gap, or
        // a sheet y at or past the half offset, gives 1.
        if (dependency.y < halfExpandOffset && differOffset > 0) {
            child.alpha = (dependency.y - fullStateTopOffset.toFloat()) / differOffset
        } else {
            child.alpha = 1f
        }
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
         * @return BottomSheetHeaderBehavior
         */
        fun from(view: View): BottomSheetHeaderBehavior {
            val layoutParams = view.layoutParams
            if (layoutParams !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }
            val layoutParamsBehavior = layoutParams.behavior
            if (layoutParamsBehavior !is BottomSheetHeaderBehavior) {
                throw IllegalArgumentException("The view is not contact with BottomSheetHeaderBehavior")
            }
            return layoutParamsBehavior
        }
    }
}
