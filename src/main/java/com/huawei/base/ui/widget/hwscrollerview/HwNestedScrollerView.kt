/*
 * Extends NestedScrollView to report where the content sits and which way it moves. Each scroll
 * change runs updateScrollState, which sets the top and bottom flags and the direction from the
 * previous offset, then notifies the position listener and then the direction listener. On each
 * finger lift, onTouchEvent compares the offset with the one saved at the previous lift and
 * reports a swipe beyond 15 pixels. The intercept flag decides whether this view or its children
 * get touches.
 */
package com.huawei.base.ui.widget.hwscrollerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * 可检测滚动位置（顶部或底部）的自定义ScrollView。
 */
open class HwNestedScrollerView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {

    /**
     * When false, this view neither intercepts nor handles touches; it starts true.
     */
    private var interceptEvents = true
    private var scrollingUp = false
    private var atTop = true
    private var atBottom = false
    private var previousScrollY = 0
    /**
     * Scroll offset recorded at the last ACTION_UP, used as the baseline for the 15-pixel swipe
     * check.
     */
    private var lastReleaseScrollY = 0
    private var scrollChangedListener: ScrollStateListener? = null
    private var directionListener: ScrollDirectionListener? = null
    private var orientationListener: ScrollOrientationListener? = null
    private var actionCallback: ScrollActionCallback? = null

    /**
     * 设置滚动监听器
     */
    fun setScrollChangedListener(scrollChangedListener: ScrollStateListener) {
        this.scrollChangedListener = scrollChangedListener
    }

    /**
     * 设置滚动方向监听器
     */
    fun setScrollDirectionChangedListener(scrollDirectionListener: ScrollDirectionListener) {
        this.directionListener = scrollDirectionListener
    }

    /**
     * 设置抬手时滑动方向的监听器。
     */
    fun setScrollOrientationListener(scrollOrientationListener: ScrollOrientationListener) {
        this.orientationListener = scrollOrientationListener
    }

    /**
     * 设置手动滚动的回调
     */
    fun setScrollActionCallback(scrollActionCallback: ScrollActionCallback) {
        this.actionCallback = scrollActionCallback
    }

    /**
     * 处理滚动状态变化的 方法
     */
    private fun notifyScrollState() {
        when {
            atTop -> scrollChangedListener?.onScrolledToTop()
            atBottom -> scrollChangedListener?.onScrolledToBottom()
            else -> scrollChangedListener?.onScrollingCenter()
        }
    }

    /**
     * 处理方向变化的方法
     */
    private fun notifyDirection() {
        if (scrollingUp) {
            directionListener?.onScrollUp()
        } else {
            directionListener?.onScrollDown()
        }
    }

    /**
     * 更新滚动状态和方向的方法
     */
    fun updateScrollState(scrollY: Int) {
        // A growing offset counts as upward: going from 100 to 120 sets true, while an unchanged
        // offset sets false and so reports onScrollDown.
        scrollingUp = scrollY - previousScrollY > 0
        when {
            scrollY == 0 -> {
                atTop = true
                atBottom = false
            }

            // The bottom needs the visible height plus the offset to equal the first child's
            // height exactly: a view of 1000 with no padding and a child of 3000 is at the bottom
            // at offset 2000. With no child, the height counts as 0.
            height + scrollY - paddingTop - paddingBottom == (getChildAt(0)?.height ?: 0) -> {
                atBottom = true
                atTop = false
            }

            else -> {
                atTop = false
                atBottom = false
            }
        }

        previousScrollY = scrollY
        // Listeners fire on every call, even when the state has not changed.
        notifyScrollState()
        notifyDirection()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!interceptEvents) {
            // The base handling still runs, but its result is ignored so that children keep the
            // whole gesture.
            super.onInterceptTouchEvent(ev)
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 监听滚动变化的方法
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Any scroll change, whether from touch, fling or code, goes through updateScrollState.
        updateScrollState(scrollY)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        ev.let {
            when (it.action) {
                MotionEvent.ACTION_UP -> {
                    // 监听滚动方向变化的方法
                    if (scrollY > lastReleaseScrollY) {
                        // The offset rose by more than 15 pixels since the last lift, for example
                        // from 200 to 220, so it counts as an upward swipe; a change of 15 or less
                        // reports nothing.
                        if (scrollY - lastReleaseScrollY > 15) {
                            orientationListener?.onUpward()
                        }
                    } else if (scrollY < lastReleaseScrollY) {
                        if (lastReleaseScrollY - scrollY > 15) {
                            orientationListener?.onDownward()
                        }
                    }
                    // Saved on every lift, whether or not a direction was reported.
                    lastReleaseScrollY = scrollY
                    actionCallback?.onScrollAction()
                }
            }
        }
        // This short-circuits: when interception is off, the base class never sees the event and
        // false is returned.
        return interceptEvents && super.onTouchEvent(ev)
    }

    /**
     * 设置是否拦截事件
     */
    fun setIsShouldInterceptEvent(shouldInterceptEvent: Boolean) {
        interceptEvents = shouldInterceptEvent
    }

    /**
     * 对滚动状态变化感兴趣的接口。
     */
    interface ScrollStateListener {
        /**
         * 当ScrollView滚动到底部时调用
         */
        fun onScrolledToBottom()

        /**
         * 当ScrollView滚动到顶部时调用
         */
        fun onScrolledToTop()

        /**
         * 当ScrollView滚动到中心时调用
         */
        fun onScrollingCenter()
    }

    /**
     * 对滚动方向变化感兴趣的接口
     */
    interface ScrollDirectionListener {
        /**
         * 当ScrollView向下滚动时调用
         */
        fun onScrollDown()

        /**
         * 当ScrollView向上滚动时调用
         */
        fun onScrollUp()
    }

    /**
     * 对抬手时滑动方向感兴趣的接口。
     */
    interface ScrollOrientationListener {
        /**
         * 当上滑时候调用
         */
        fun onUpward()

        /**
         * 当下滑时候调用
         */
        fun onDownward()
    }

    /**
     * 回调实现，使得外部对手动滑动都获悉。
     */
    interface ScrollActionCallback {
        /**
         * 每次抬手时都调用这个方法。
         */
        fun onScrollAction()
    }
}
