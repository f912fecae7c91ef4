/*
 * Sends the touch input of a constraint layout to its ZoomController, so that pinch and drag
 * gestures zoom the content instead of reaching the child views. Once the layout intercepts a
 * gesture, onTouchEvent passes the remaining moves, up and cancel events to the same controller.
 * While the controller is animating, every touch event is consumed and dropped.
 */
package com.huawei.scanner.basicmodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.huawei.base.log.Logger

/**
 * Container that handles pinch zoom
 *
 */
class ZoomViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // 缩放控制器
    val zoomController: ZoomController = ZoomController(this)

    /**
     * 重置缩放状态
     *
     */
    fun resetZoom() {
        zoomController.reset()
    }

    /**
     * The down event goes to the controller without intercepting, so the children still receive
     * the gesture unless a later event takes it over.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            zoomController.onTouchDown(event)
        } else if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_DOWN) {
            zoomController.onPointerDown(event)
            return true
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // 双指事件由ZoomController处理，不继续向子元素分发
            if (zoomController.canMove(event)) {
                zoomController.onMove(event)
                return true
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true during an animation keeps consuming the gesture, so none of its events
        // reach the controller until the animation ends.
        if (zoomController.isAnimating()) {
            Logger.logInfo(TAG, "is doing animation, ignore touch event")
            return true
        }
        when {
            event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_DOWN -> {
                zoomController.onPointerDown(event)
            }
            event.action == MotionEvent.ACTION_MOVE -> {
                zoomController.onMove(event)
            }
            event.action == MotionEvent.ACTION_UP -> {
                zoomController.onUp()
            }
            event.action == MotionEvent.ACTION_CANCEL -> {
                zoomController.onCancel()
            }
        }
        return true
    }

    /**
     * set scale callback
     *
     * @param callback callback
     */
    fun setScaleCallback(callback: ScaleCallback) {
        zoomController.setScaleCallback(callback)
    }

    companion object {
        private const val TAG = "ZoomViewGroup"
    }
}
