/*
 * A frame layout that keeps all touches for itself. It intercepts every event, so its children
 * never receive one, and hands each event to the listener set with setTouchEventListener.
 */
package com.huawei.scanner.e1.view

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 主要用于拦截手势事件，所有手势事件由当前View自己处理。
 */
class TouchInterceptLayout(context: Context) : FrameLayout(context) {

    private var touchListener: OnTouchListener? = null

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * The listener gets null as its view. With no listener set this returns false, so after
     * ACTION_DOWN the rest of that gesture is not delivered here.
     */
    override fun onTouchEvent(event: MotionEvent) = touchListener?.onTouch(null, event) ?: false

    fun setTouchEventListener(listener: OnTouchListener) {
        touchListener = listener
    }
}
