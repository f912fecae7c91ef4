/*
 * Forwards a released back key and touches outside the view to the one listener in
 * onEventListener; while that listener is null, the events reach nobody.
 */
package com.huawei.scanner.quickpayswitch.customview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.huawei.base.log.Logger

/**
 * 浮窗布局
 *
 */
class FloatLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release is consumed, even when no listener is set; the press still goes to the
        // default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onEventListener?.onBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Outside touches are reported but still passed on to the default handling.
        if (event != null && MotionEvent.ACTION_OUTSIDE == event.action) {
            Logger.info(TAG, "touch outside")
            onEventListener?.onOutsideTouch()
        }
        return super.onTouchEvent(event)
    }

    var onEventListener: OnEventListener? = null

    interface OnEventListener {
        fun onBackPressed()

        fun onOutsideTouch()
    }

    companion object {
        private const val TAG = "FloatLayout"
    }
}
