/*
 * Detects a rightward swipe that starts near the left edge and passes it to the callback given at
 * construction. ACTION_DOWN records the start x, and each ACTION_MOVE compares the current x with
 * it.
 */
package com.huawei.scanner.quickpay.bali

import android.view.MotionEvent
import android.view.View
import com.huawei.base.log.Logger

/**
 * OnTouchListener for Left-Right slide
 */
class SwipeBackTouchListener(adapter: SwipeCallback) : View.OnTouchListener {

    interface SwipeCallback {
        fun onSwipeRight()
    }

    private var callback: SwipeCallback? = null
    private var downX = 0f
    private var currentX = 0f

    init {
        callback = adapter
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                currentX = event.x
                // Example: a touch down at x=80 that moves to x=105 gives 25 > 20 and 80 ≤ 100, so
                // the callback fires; a touch starting at x=150 never does. downX keeps its value
                // until the next ACTION_DOWN, so each later move past the threshold fires the
                // callback again.
                val isMoveToRight = ((currentX - downX) > 20f) &&
                        (downX <= 100f)
                if (isMoveToRight) {
                    Logger.logInfo("BaliOutOnTouchListener", "move to right: posX: $downX, mCurPosX: $currentX")
                    callback?.onSwipeRight()
                }
            }
            else -> {
            }
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view's own touch
        // handling never sees them.
        return true
    }
}
