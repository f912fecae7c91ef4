/*
 * Lays the tab items out in one horizontal row and scrolls them by changing the row's start
 * margin, with the tab bar's horizontal center as the selection point. onMove turns drag distance
 * into a new margin. It refuses moves that would put the first item's center right of the bar
 * center or the last item's center left of it, applies the margin, and reports the item under the
 * center. getOffsetByIndex gives the margin that centers a given item. Every width comes from
 * re-measuring the child, taking the larger of its natural and laid-out width.
 */
package com.huawei.bottomtabs.view

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.log.Logger

/**
 * 描述：水平的处理
 *
 */
class HorizontalProcessImpl(bottomTabBar: BottomTabBar) : BottomTabBarProcess(bottomTabBar) {

    private val tabBar = bottomTabBar

    init {
        contentLayout.orientation = LinearLayout.HORIZONTAL
    }

    /**
     * 水平只返回0
     */
    override fun getMaxOffset(): Int {
        return 0
    }

    /**
     * 获取contentLayout最开始的偏移值（水平获取marginStart）
     */
    override fun getStartOffset(): Int {
        return defaultLayoutParams.marginStart
    }

    /**
     * 获取覆盖tabBar中点的View，表示当前选中的是哪个
     */
    override fun getNowIndex(): Int {

        // Adds child widths until the running right edge, shifted by the margin, reaches the bar
        // center. Example: margin -100, widths of 200 and a bar of 600 give edges at 100 and then
        // 300, so the result is 1. If no child reaches the center, 0 is returned.
        val startMargin = defaultLayoutParams.marginStart

        var result = 0
        var lastId = 0

        for (i in 0 until contentLayout.childCount) {
            val viewChild = contentLayout.getChildAt(i)
            var width = getChildViewWidth(viewChild)
            lastId += width
            if (startMargin + lastId >= tabBar.width / 2) {
                result = i
                break
            }
        }
        Logger.logInfo(
            "HorizontalProcessImpl",
            "getNowIndex index:$result marginStart:$startMargin")
        return result
    }

    /**
     * 计算index的View到tabBar中点的offset，表示左右偏移的值
     */
    override fun getOffsetByIndex(index: Int): Int {
        // Sums the widths before index plus half of index's own width, then subtracts that from
        // half the bar width. Example: bar 600, widths 200 and index 1 give 300 - (200 + 100) = 0.
        // A negative index yields half the bar width. Any other index must be below childCount,
        // because the loop stops only on reaching it.
        val sumWidth = 0
        val width = tabBar.width
        var startWidth = 0
        var nowWidth = sumWidth
        var i = 0
        if (index >= 0) {
            while (true) {
                val childAt = contentLayout.getChildAt(i)
                val childWidth = getChildViewWidth(childAt)
                Logger.logInfo(
                    "HorizontalProcessImpl",
                    "getOffsetByIndex i:$i itemWidth:$childWidth")

                if (i != index) {
                    nowWidth += childWidth
                } else {
                    nowWidth += childWidth / 2
                    startWidth = nowWidth
                    break
                }
                i++
            }
        }
        val offset = width / 2 - startWidth
        Logger.logInfo(
            "HorizontalProcessImpl",
            "getOffsetByIndex index:$index width:$width offset:$offset left:$startWidth")
        return offset
    }

    override fun onMove(e: MotionEvent, downPoint: PointF, startMargin: Int): Boolean {
        if (contentLayout.childCount <= 0) {
            return false
        }
        val width: Int = tabBar.width
        if (width <= 0) {
            Logger.logInfo("HorizontalProcessImpl", "onMove parent width:$width")
            return false
        }
        //获取整体最左侧距离中间位置的margin(可负数)
        val marginOffset: Int = startMargin + (e.x - downPoint.x).toInt()

        val firstChildViewAt = contentLayout.getChildAt(0)
        val firstChildViewWidth = getChildViewWidth(firstChildViewAt)
        //第一个子View的中点
        val firstChildViewHalf: Int = firstChildViewWidth / 2
        val containerHalf: Int = width / 2
        // Example: with a bar of 600 and a first item of 200, any margin above 300 - 100 = 200 is
        // refused and the old margin is kept.
        if (containerHalf - firstChildViewHalf < marginOffset) {
            return false
        }

        val lastChildView = contentLayout.getChildAt(contentLayout.childCount - 1)
        val childViewWidth = measureContentWidth()
        // Center of the last item measured from the row's start. Example: a total of 800 with a
        // last item of 200 gives 700, so margins below 300 - 700 = -400 are refused.
        val lastChildViewHalf = childViewWidth - (getChildViewWidth(lastChildView) / 2)
        if (containerHalf - lastChildViewHalf > marginOffset) {
            return false
        }

        Logger.logInfo("HorizontalProcessImpl", "move offset:$marginOffset")
        updateContentMargin(marginOffset)

        // 回调当前选中的 Tab，更新 UI
        val newIndex = getNowIndex()
        tabBar.changeIndexUi(newIndex)
        // True means the move was applied; every false return leaves the margin unchanged.
        return true
    }

    /**
     * Re-measures every child on each call, so the total follows any change in item content.
     */
    private fun measureContentWidth(): Int {
        val childCount = contentLayout.childCount
        var contentWidth = 0
        for (i in 0 until childCount) {
            val childAt = contentLayout.getChildAt(i)
            val childViewWidth = getChildViewWidth(childAt)
            Logger.logInfo("HorizontalProcessImpl", "child width;$childViewWidth ")
            contentWidth += childViewWidth
        }
        Logger.logInfo("HorizontalProcessImpl", "child total width:$contentWidth")
        return contentWidth
    }

    /**
     * 获取view的宽度
     *
     * @param child 子view
     * @return 子view宽度
     */
    private fun getChildViewWidth(child: View): Int {
        // UNSPECIFIED gives the natural width. The larger of that and the laid-out width is used.
        child.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
        val measuredWidth = child.measuredWidth
        val childWidth = maxOf(child.width, measuredWidth)

        Logger.logInfo("HorizontalProcessImpl",
            "getChildViewWidth measured childWidth:$childWidth")
        return childWidth
    }

    override fun showContent() {
        super.showContent()
        // 内容宽度为所有子View宽度之和
        defaultLayoutParams.width = measureContentWidth()
        // Reassigning the params applies the summed width to the row.
        contentLayout.layoutParams = defaultLayoutParams
    }

    override fun updateContentMargin(marginOffset: Int) {
        Logger.logInfo("HorizontalProcessImpl",
            "updateContentLayoutParams marginOffset:$marginOffset")
        contentLayout.apply {
            val marginParams = defaultLayoutParams
            // The shared params are changed and then reassigned, so the new margin takes effect on
            // the next layout.
            marginParams.marginStart = marginOffset

            layoutParams = marginParams
        }
        // The adapter always receives 0 as the position, with the new margin as the offset.
        tabBar.bottomTabBarAdapter?.onOffsetChanged(0, marginOffset)
    }
}
