/*
 * Drives a vertical tab bar by moving a vertical content layout through its top margin, so that
 * the chosen tab sits at the bar's middle. Child heights are measured again on every query, with
 * the bar's width as an upper bound and no height limit. A drag adds the finger's y travel to the
 * starting margin. It is refused once the first or last item's centre would cross the bar's
 * middle. Otherwise it updates the margin, tells the adapter the new offset and marks the item now
 * at the middle as current.
 */
package com.huawei.bottomtabs.view

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.ViewIds
import org.koin.core.component.KoinComponent

class VerticalProcessImpl(private val bottomTabBar: BottomTabBar) : BottomTabBarProcess(bottomTabBar),
    KoinComponent {
    private fun getTotalChildHeight(): Int {
        var totalHeight = 0
        val childCount = contentLayout.childCount
        for (position in 0 until childCount) {
            val child = contentLayout.getChildAt(position)
            val childHeight = getChildHeight(child)
            Logger.logInfo(TAG, "child height;$childHeight ")
            totalHeight += childHeight
        }
        Logger.logInfo(TAG, "child total height:$totalHeight")
        return totalHeight
    }

    private fun getChildHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                bottomTabBar.width,
                View.MeasureSpec.AT_MOST
            ), View.MeasureSpec.UNSPECIFIED
        )
        val measuredHeight = view.measuredHeight
        Logger.logInfo(TAG, "getChildViewWidth measured childHeight:$measuredHeight")
        return measuredHeight
    }

    override fun getStartOffset(): Int {
        return defaultLayoutParams.topMargin
    }

    override fun getMaxOffset(): Int {
        return 1
    }

    override fun getNowIndex(): Int {
        val parentHeight = bottomTabBar.height
        val marginTop = defaultLayoutParams.topMargin
        var index = 0
        var itemHeightSum = 0
        val childCount = contentLayout.childCount
        for (i in 0 until childCount) {
            val child = contentLayout.getChildAt(i)
            val childHeight = getChildHeight(child)
            itemHeightSum += childHeight
            // The current item is the first child whose bottom, counted from the margin, reaches
            // half the bar's height. With bar 400, margin 50 and children 100 high, 150 < 200 but
            // 250 >= 200, so the index is 1. If no child reaches it, the index stays 0.
            if (itemHeightSum + marginTop >= parentHeight / 2) {
                index = i
                break
            }
        }
        Logger.logInfo(TAG, "getNowIndex index:$index marginTop:$marginTop")
        return index
    }

    override fun getOffsetByIndex(index: Int): Int {
        val parentHeight = bottomTabBar.height
        var top = 0
        if (index >= 0) {
            // Sums the heights of the children before index plus half of the indexed child's own
            // height, giving the distance from the content top to that item's centre.
            for (i in 0..index) {
                val child = contentLayout.getChildAt(i)
                var childHeight = getChildHeight(child)
                Logger.logInfo(TAG, "getOffsetByIndex i:$i itemHeight:$childHeight")
                if (i == index) {
                    childHeight /= 2
                }
                top += childHeight
            }
        }
        val textView = contentLayout.getChildAt(index).findViewById<TextView>(ViewIds.TEXT_VIEW)
        val layoutParams = textView.layoutParams
        val margin = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin / 2
        } else {
            0
        }
        // Half the bar height minus that distance is the top margin that centres the item. With
        // bar 400, children 100 high, index 1 and a text top margin of 20: 200 - 150 - 10 = 40.
        val offset = parentHeight / 2 - top - margin
        Logger.logInfo(
            TAG,
            "getOffsetByIndex index:$index height:$parentHeight offset:$offset top:$top"
        )
        return offset
    }

    override fun onMove(event: MotionEvent, downPoint: PointF, startMargin: Int): Boolean {
        if (contentLayout.childCount <= 0) {
            return false
        }
        val height = bottomTabBar.height
        if (height <= 0) {
            Logger.logInfo(TAG, "onVerticalMove height:$height")
            return false
        }

        val offset = startMargin + (event.y - downPoint.y).toInt()
        // Stop once the first or last item's center would pass the middle of the bar.
        val firstChild = contentLayout.getChildAt(0)
        val itemHeight = getChildHeight(firstChild)
        // For a 400-high bar and a 100-high first item, offsets above 150 are refused.
        if (height / 2 - itemHeight / 2 < offset) {
            return false
        }
        val lastChild = contentLayout.getChildAt(contentLayout.childCount - 1)
        // Distance from the content top to the last item's centre. Offsets below half the bar
        // minus this are refused.
        val lastDrawHeight = getTotalChildHeight() - getChildHeight(lastChild) / 2
        if (height / 2 - lastDrawHeight > offset) {
            return false
        }
        Logger.logInfo(TAG, "move offset:$offset")
        updateContentMargin(offset)
        bottomTabBar.changeIndexUi(getNowIndex())
        return true
    }

    init {
        // Stacking the children vertically matches the height sums that every method here relies
        // on.
        contentLayout.orientation = LinearLayout.VERTICAL
    }

    override fun updateContentMargin(topMargin: Int) {
        // The shared defaultLayoutParams object is changed in place and reassigned, so
        // getStartOffset and getNowIndex read the new margin afterwards.
        contentLayout.layoutParams = defaultLayoutParams.apply {
            this.topMargin = topMargin
        }
        bottomTabBar.bottomTabBarAdapter?.onOffsetChanged(
            LinearLayout.VERTICAL,
            topMargin
        )
    }

    companion object {
        private const val TAG = "VerticalProcessImpl"
    }
}
