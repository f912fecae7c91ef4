/*
 * Wraps the multi-screen translation views so a single touch stream reaches both the source image
 * and the translated view, keeping them in step. Every event is forwarded to each of them in turn
 * and then checked for a two-finger pinch. The squared finger distance at the second finger's down
 * is compared with that at a finger's release, and the result is reported as a zoom out or zoom
 * in.
 */
package com.huawei.scanner.view.pictranslate

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.huawei.base.ui.widget.gestureimageview.view.GestureImageView
import com.huawei.scanner.R
import com.huawei.scanner.commonutil.MathKt.square
import com.huawei.scanner.mode.translate.TranslateStateReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 多屏翻译自定义ViewGroup
 *
 */
class MultiScreenTransViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), KoinComponent {
    private val mMultiScreenTranslateReporter: TranslateStateReporter by inject()

    /**
     * Squared distance saved at the last two-pointer down; it persists until the next one.
     */
    private var startDistance: Float = 0.0F

    /**
     * Squared distances avoid a square root; since both are non-negative the comparison matches
     * that of the real distances.
     */
    private fun handleMultiTouch(eventOfTouch: MotionEvent) {
        //多点触控
        if (eventOfTouch.pointerCount == MOVE_VIEW_TWO_POINTERS_NUMBER) {
            when (eventOfTouch.actionMasked) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //第一个手指按下并且第二根手指接触到屏幕
                    val x = eventOfTouch.getX(0) - eventOfTouch.getX(1)
                    val y = eventOfTouch.getY(0) - eventOfTouch.getY(1)
                    startDistance = square(x) + square(y)
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    //第一个手指松开并且第二个手指离开屏幕
                    val x = eventOfTouch.getX(0) - eventOfTouch.getX(1)
                    val y = eventOfTouch.getY(0) - eventOfTouch.getY(1)
                    val endDistance = square(x) + square(y)
                    // Example: fingers (0,0),(3,4) give 25 at down; (0,0),(6,8) give 100 at
                    // release, so zoom out is reported; equal values report zoom in.
                    if (endDistance > startDistance) {
                        mMultiScreenTranslateReporter.reportZoomOut()
                    } else {
                        mMultiScreenTranslateReporter.reportZoomIn()
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Always returns true without calling super, so this group claims every gesture and its
     * children receive events only through the explicit forwards below.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            findViewById<GestureImageView>(R.id.origin_view_of_multi_screen_translation)
                .dispatchTouchEvent(this)
            // The target frame's first child is optional; with no child the safe call skips it.
            findViewById<FrameLayout>(R.id.target_view_of_multi_screen_translation).getChildAt(0)
                ?.dispatchTouchEvent(this)
            handleMultiTouch(this)
        }
        return true
    }

    companion object {
        /**
         * Pinch reporting runs only when exactly this many pointers are down.
         */
        private const val MOVE_VIEW_TWO_POINTERS_NUMBER = 2
    }
}
