/*
 * CoordinatorLayout behavior that keeps a child view's y equal to the top of one chosen view.
 * setDependency picks that view; until then, layoutDependsOn matches nothing. CoordinatorLayout
 * then calls onDependentViewChanged when that view changes, and the child is moved to follow it.
 */
package com.huawei.hitouch.sheetuikit.banner

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.huawei.base.log.Logger

/**
 * 用于控制浮层位置的Behavior
 *
 */
class FloatBannerBehavior : CoordinatorLayout.Behavior<View>() {
    private var dependentView: View? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 需要被当前这个child依赖的view
        return dependency == dependentView
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // 当被依赖的view，就是dependency的尺寸发生了变化，自然要调用这个方法
        child.y = dependency.top.toFloat()
        Logger.logInfo(TAG, "onDependentViewChanged dependency: ${dependency.top}, child: ${child.y}")
        // Returning true tells CoordinatorLayout that the child's position was changed.
        return true
    }

    fun setDependency(dependency: View) {
        this.dependentView = dependency
    }

    companion object {
        private const val TAG = "FloatBannerBehavior"
    }
}
