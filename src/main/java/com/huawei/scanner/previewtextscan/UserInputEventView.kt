package com.huawei.scanner.previewtextscan

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * Layout that reports where a touch starts, relative to its own size, without consuming the touch.
 */
class UserInputEventView : RelativeLayout {

    private var viewPositionListener: ((PointF) -> Unit)? = null

    /**
     * constructor
     *
     * @param context context
     * @param attrs attr
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    @Suppress("MagicNumber")
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Only the start of a gesture is reported.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to this view's size, e.g. a touch at x = 540 in a 1080-wide
            // view gives 0.5.
            viewPositionListener?.invoke(
                PointF(
                    event.x / width,
                    event.y / height
                )
            )
        }
        // Never intercepts, so children still receive the whole gesture.
        return false
    }

    fun setViewPositionUpdateListener(listener: ((PointF) -> Unit)?) {
        viewPositionListener = listener
    }
}
