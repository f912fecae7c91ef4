/*
 * Holds the layout that carries a tab bar's item views, together with the parts shared by its
 * layout strategies. Items are appended in order, and each click is forwarded to
 * BottomTabBar.scrollToIndex with the item's index and TabBarSwitchType.CLICK. The layout stays
 * invisible until showContent. Subclasses supply the index and offset calculations and the drag
 * handling in onMove.
 */
package com.huawei.bottomtabs.view

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.TabBarSwitchType

/**
 * 描述：BottomTabBar 内容布局的处理
 *
 */
abstract class BottomTabBarProcess(bottomTabBar: BottomTabBar) {

    private val tabBar = bottomTabBar

    /**
     * Created on first use and kept invisible, so items can be added before the layout is shown.
     */
    protected val contentLayout: LinearLayout by lazy {
        LinearLayout(tabBar.context).apply {
            visibility = View.INVISIBLE
        }
    }

    /**
     * A single params object is handed out by getLayoutParams. Changes made to it reach
     * contentLayout once they are reassigned as its layoutParams.
     */
    protected val defaultLayoutParams: LinearLayout.LayoutParams by lazy {
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    abstract fun updateContentMargin(marginOffset: Int)

    abstract fun getOffsetByIndex(index: Int): Int

    fun addItemView(index: Int, view: View) {
        Logger.logInfo("BottomTabBarProcess", "addItemView index:$index")

        // The index is fixed when the view is added; later removals do not renumber it.
        view.setOnClickListener {
            Logger.logInfo("BottomTabBarProcess", "OnClickListener index:$index")

            tabBar.scrollToIndex(index, TabBarSwitchType.CLICK)
        }

        contentLayout.addView(view)
    }

    fun getChildCount2() = contentLayout.childCount

    fun getLayoutParams(): LinearLayout.LayoutParams {
        return defaultLayoutParams
    }

    fun removeAllItems() {
        contentLayout.removeAllViews()
    }

    fun getLayout() = contentLayout

    open fun showContent() {
        contentLayout.visibility = View.VISIBLE
    }

    abstract fun getNowIndex(): Int

    abstract fun getStartOffset(): Int

    abstract fun getMaxOffset(): Int

    /**
     * @return 是否中断事件
     */
    abstract fun onMove(e: MotionEvent, downPoint: PointF, startMargin: Int): Boolean
}
