/*
 * JsBridge web view that logs touch-up events and focus requests, and otherwise passes touches to
 * the base class.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import com.huawei.base.log.Logger
import com.github.lzyzsd.jsbridge.BridgeWebView

class CustomBridgeWebView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BridgeWebView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CustomBridgeWebView"
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_UP is logged; every event, null included, still goes to the superclass
        // unchanged.
        if (event?.action == MotionEvent.ACTION_UP) {
            Logger.logInfo(TAG, "onTouchEvent $event")
        }
        return super.onTouchEvent(event)
    }

    // Focus requests are only logged and reported as handled
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        Logger.logInfo(TAG, "requestFocus")
        // Returning true without calling super means the view takes no focus through this
        // overload.
        return true
    }
}
