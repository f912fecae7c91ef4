/*
 * Scroll view that sorts its vertical position into top, bottom or middle after each scroll change
 * and reports that to one listener. onScrollChanged passes the current scrollY to
 * updateScrollState, which sets the two flags and then calls notifyScrollListener.
 */
package com.huawei.scanner.basicmodule.ui.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 自定义ScrollerView
 *
 */
class HwScrollerView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    /**
     * Starts true so the view counts as being at the top before any scroll; atTop and atBottom are
     * never both true.
     */
    private var atTop = true
    private var atBottom = false

    private var scrollChangedListener: ScrollChangedListener? = null

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setScrollChangedListener(scrollChangedListener: ScrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener
    }

    override fun onScrollChanged(
        l: Int,
        t: Int,
        oldl: Int,
        oldt: Int,
    ) {
        super.onScrollChanged(l, t, oldl, oldt)
        updateScrollState(scrollY)
    }

    /**
     * Public, so callers can re-check the position without a scroll. Bottom means an exact match:
     * with height 800, zero padding and a 2000 px child, only posY 1200 counts.
     */
    fun updateScrollState(posY: Int) {
        if (posY == 0) {
            // 当前布局处于最顶端
            atTop = true
            atBottom = false
        } else if (posY + height - paddingTop - paddingBottom == getChildAt(0)?.height ?: 0) {
            // 当前布局处于最底端
            atBottom = true
            atTop = false
        } else {
            atTop = false
            atBottom = false
        }
        // Runs on every call, even when the state has not changed, so listeners may get the same
        // callback many times.
        notifyScrollListener()
    }

    private fun notifyScrollListener() {
        if (atTop) {
            scrollChangedListener?.onScrolledToTop()
        } else if (atBottom) {
            scrollChangedListener?.onScrolledToBottom()
        } else {
            scrollChangedListener?.onScrollingCenter()
        }
    }

    interface ScrollChangedListener {
        /**
         * 底端回调
         */
        fun onScrolledToBottom()

        /**
         * 顶端回调
         */
        fun onScrolledToTop()

        /**
         * 既不在顶端也不在底端时回调
         */
        fun onScrollingCenter()
    }
}
