/*
 * Routes two events from the bubble's root layout to a listener: the release of the back key and
 * touches outside its window.
 */
package com.huawei.bubblewidget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.huawei.base.log.Logger

/**
 * Layout that forwards back key releases and outside touches to [onEventListener].
 */
class FloatLayout constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {
    var onEventListener: BubbleEventListener? = null

    interface BubbleEventListener {
        fun onBack()
        fun onOutsideTouch()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release of Back is consumed, by returning true; its press and every other key
        // go on to the normal dispatch.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onEventListener?.onBack()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            // ACTION_OUTSIDE arrives only when the window watches outside touches. The result
            // still comes from super, so the listener never consumes the event.
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                Logger.logInfo("FloatLayout", "touch outside")
                onEventListener?.onOutsideTouch()
            }
        }
        return super.onTouchEvent(event)
    }

}
