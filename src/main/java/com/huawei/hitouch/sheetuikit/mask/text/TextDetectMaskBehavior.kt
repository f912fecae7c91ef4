/*
 * Keeps a child filling the space above one chosen dependency view in a CoordinatorLayout, and
 * reports whether the dependency's top is in the upper or lower half of the display. setDependency
 * must be called first, because until then layoutDependsOn matches no view.
 */
package com.huawei.hitouch.sheetuikit.mask.text

import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class TextDetectMaskBehavior : CoordinatorLayout.Behavior<View>() {

    private var dependencyView: View? = null

    private var dependentViewChangeListener: DependentViewChangeListener? = null

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency == dependencyView
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        Logger.logInfo(TAG, "onDependentViewChanged: parent ${parent.height}, child ${child.y}, dependency " +
            "${dependency.top}")
        val screenHeight = BaseAppUtil.getDisplayHeightPixels()
        // Half the display height is the boundary, and it counts as above: on a 2400 px display a
        // top of 1200 reports onPositionAboveCenter.
        if (dependency.top <= screenHeight / 2) {
            // 卡片在屏幕上半部分
            dependentViewChangeListener?.onPositionAboveCenter()
        } else {
            dependentViewChangeListener?.onPositionBelowCenter()
        }
        // With y at 0 and height equal to dependency.top, the child ends exactly where the
        // dependency begins.
        child.y = 0f
        val childLayoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        childLayoutParams.height = dependency.top
        childLayoutParams.topMargin = 0
        return true
    }

    fun setDependency(dependency: View) {
        dependencyView = dependency
    }

    fun setDependentViewChangeListener(listener: DependentViewChangeListener) {
        dependentViewChangeListener = listener
    }

    companion object {
        private const val TAG = "TextDetectMaskBehavior"
    }
}
