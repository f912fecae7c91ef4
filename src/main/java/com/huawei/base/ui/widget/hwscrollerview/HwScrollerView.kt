/*
 * Extends ScrollView to report where the content sits and which way it moves. Each scroll change
 * runs updateScrollState, which sets the top and bottom flags and the direction from the previous
 * offset, then notifies the position listener and then the direction listener. On each finger
 * lift, onTouchEvent compares the offset with the one saved at the previous lift, reports an
 * upward or downward swipe beyond 15 pixels, and then calls the action callback.
 */
package com.huawei.base.ui.widget.hwscrollerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 可检测滚动位置（顶部或底部）的自定义ScrollView。
 */
open class HwScrollerView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    /**
     * When false, this view neither intercepts nor handles touches; it starts true.
     */
    private var interceptEvents = true

    private var scrollingUp = false
    private var atTop = true
    private var atBottom = false
    private var lastScrollY = 0
    /**
     * Offset saved at the previous ACTION_UP, used as the baseline for the 15-pixel swipe
     * threshold.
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
        // Upward means the offset grew: going from 40 to 90 is up, and no change counts as down.
        scrollingUp = scrollY - lastScrollY > 0
        when {
            scrollY == 0 -> {
                atTop = true
                atBottom = false
            }

            // An exact match of the visible height plus the offset with the first child's height
            // marks the bottom: a view of 800 with top and bottom padding of 20 each and a child
            // of 2000 is at the bottom at offset 1240. A missing child counts as height 0.
            height + scrollY - paddingTop - paddingBottom == (getChildAt(0)?.height ?: 0) -> {
                atBottom = true
                atTop = false
            }

            else -> {
                atTop = false
                atBottom = false
            }
        }

        lastScrollY = scrollY
        notifyScrollState()
        // Both listeners fire on every call, position first, even if nothing changed.
        notifyDirection()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!interceptEvents) {
            // The base class still sees the event, but returning false leaves it with the
            // children.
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
        // Every offset change, including programmatic scrolls and flings, re-evaluates the state.
        updateScrollState(scrollY)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // A null event skips the release handling but still reaches the base class when
        // interception is on.
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_UP -> {
                    // 监听滚动方向变化的方法
                    if (scrollY > lastReleaseScrollY) {
                        if (scrollY - lastReleaseScrollY > 15) {
                            orientationListener?.onUpward()
                        }
                    } else if (scrollY < lastReleaseScrollY) {
                        // The offset dropped by more than 15 pixels since the last lift, for
                        // example from 300 to 280, so a downward swipe is reported.
                        if (lastReleaseScrollY - scrollY > 15) {
                            orientationListener?.onDownward()
                        }
                    }
                    // Updated on every lift, so the next comparison starts from here.
                    lastReleaseScrollY = scrollY
                    actionCallback?.onScrollAction()
                }
            }
        }
        // When interception is off, the base class is skipped and false is returned.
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
