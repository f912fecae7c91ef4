/*
 * Scroll view with no vertical scrollbar that takes over a touch gesture as soon as a move is more
 * vertical than horizontal.
 */
package com.huawei.scanner.basicmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import kotlin.math.abs

/**
 * Settings scroll view, handle settings scroll event.
 *
 */
class SettingsScrollView : ScrollView {
    private var lastX = 0f
    private var lastY = 0f

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setVerticalScrollBarEnabled(false)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // 纵向移动大于横向移动时拦截
        if (event.action == MotionEvent.ACTION_MOVE &&
                abs(y - lastY) > abs(x - lastX)) {
            return true
        }
        lastX = x
        lastY = y
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Answering true unconditionally tells parents and scroll checks that this view can scroll
     * vertically, even at its ends or when its content is short.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return true
    }
}
