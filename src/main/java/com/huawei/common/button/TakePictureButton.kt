/*
 * Draws a round capture button: a stroked ring with a filled inner circle whose radius animates on
 * touch. Touch down shrinks the inner circle to 65% of half the width, and up or cancel grows it
 * back to 75%, each over 100 ms. showLoading swaps the full ring for a spinning arc. The arc is
 * driven by two animators that start each other in turn while capturing is set and the host
 * activity is not finishing, and reset clears that flag and cancels both. Every animation writes
 * fields that onDraw reads, and each update calls invalidate to trigger a redraw.
 */
package com.huawei.common.button

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.huawei.scanner.common.R

class TakePictureButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var sizeAnimator: ValueAnimator? = null

    /**
     * Negative means not yet set; onDraw replaces it on first draw, and animateRadius starts from
     * whatever value it holds.
     */
    private var innerRadius = -1.0f

    private var ringWidth =
        context.resources.getDimension(R.dimen.camera_capture_button_ring_width)

    private var ringColor = context.resources.getColor(R.color.common_button_inner_bg_color, context.theme)

    /**
     * When true, onDraw draws the arc instead of the full ring, and each animator's end listener
     * starts the other one.
     */
    private var capturing = false

    private lateinit var cutAnimator: ValueAnimator

    private lateinit var addAnimator: ValueAnimator

    /**
     * Arc start angle in degrees; it only grows, so the arc keeps turning clockwise.
     */
    private var arcStartAngle = 0f

    private var sweepAngle = 360f

    private val outerPaint by lazy {
        Paint().apply {
            color = ringColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ringWidth
        }
    }

    /**
     * Built on first access from the current width and height, inset by the ring width on every
     * side; later size changes do not update it.
     */
    private val animOval by lazy {
        RectF(ringWidth, ringWidth, width - ringWidth, height - ringWidth)
    }

    private val temPaint by lazy {
        Paint().apply {
            color = ringColor
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ringWidth
        }
    }

    private val innerPaint by lazy {
        Paint().apply {
            color = ringColor
            isAntiAlias = true
        }
    }

    init {
        initAnimators()
    }

    /**
     * Unless the view is unclickable, super still runs so click handling works, and true is
     * returned so the rest of the gesture keeps arriving here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isClickable) {
            return super.onTouchEvent(event)
        }
        if (event?.action == MotionEvent.ACTION_DOWN) {
            animateToPressed()
        } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            animateToReleased()
        }
        super.onTouchEvent(event)
        return true
    }

    private fun animateToPressed() {
        // Example: width 200 gives a target radius of 100 * 0.65 = 65.
        animateRadius(width / 2f * TAKE_PICTURE_BTN_POINTER_ANIM_RADIUS_PRESSED)
    }

    private fun animateToReleased() {
        animateRadius(width / 2f * TAKE_PICTURE_BTN_POINTER_ANIM_RADIUS_RELEASED)
    }

    /**
     * The running animator is cancelled so two animators don't write innerRadius at once; the new
     * one starts from the current radius, so releasing mid-shrink reverses smoothly. Nothing
     * happens before layout, while the width is 0.
     */
    private fun animateRadius(targetRadius: Float) {
        if (width > 0) {
            if (sizeAnimator?.isRunning == true) {
                sizeAnimator?.cancel()
            }

            sizeAnimator = ValueAnimator.ofFloat(innerRadius, targetRadius).apply {
                duration = TAKE_PICTURE_BTN_POINTER_ANIM_DURATION
                addUpdateListener { animation -> onRadiusUpdate(animation) }
                start()
            }
        }
    }

    private fun onRadiusUpdate(animation: ValueAnimator) {
        innerRadius = animation.animatedValue as Float
        invalidate()
    }

    private fun initAnimators() {
        // One second to shrink the sweep from 360 to 20 degrees, then one second to grow it back.
        cutAnimator = ValueAnimator.ofFloat(360f, 20f)
        addAnimator = ValueAnimator.ofFloat(20f, 360f)
        cutAnimator.duration = 1000L
        addAnimator.duration = 1000L
        cutAnimator.addUpdateListener {
            onCutUpdate(it)
        }
        addAnimator.addUpdateListener {
            onAddUpdate(it)
        }
        // The two animators restart each other, looping while the host activity is alive.
        cutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                if (capturing && context is Activity && !(context as Activity).isFinishing) {
                    addAnimator.start()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        addAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                if (capturing && context is Activity && !(context as Activity).isFinishing) {
                    cutAnimator.start()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
    }

    private fun onCutUpdate(animation: ValueAnimator) {
        val floatValue = animation.animatedValue as Float
        // The start moves by how much the sweep shrank, plus 4, so the arc's leading end moves 4
        // degrees per update while the trailing end closes in. Example: start 0, sweep 360, value
        // 350 gives a start of 14 and an end of 364 instead of 360.
        arcStartAngle += -(floatValue - sweepAngle) + 4
        sweepAngle = floatValue
        invalidate()
    }

    private fun onAddUpdate(animation: ValueAnimator) {
        val floatValue = animation.animatedValue as Float
        // Only the start moves by a fixed 4 here, so the growing sweep carries the leading end
        // ahead faster than the trailing end.
        arcStartAngle += 4
        sweepAngle = floatValue
        invalidate()
    }

    /**
     * capturing is cleared before cancelling because cancel also fires onAnimationEnd, which would
     * otherwise start the other animator again.
     */
    fun reset() {
        isEnabled = true
        alpha = 1f
        capturing = false
        cutAnimator.cancel()
        addAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val centerX = width / 2f
        val centerY = height / 2f
        // The radius comes from the width alone, so the drawing assumes a square view.
        val radius = width / 2f

        if (capturing) {
            canvas?.drawArc(animOval, arcStartAngle, sweepAngle, false, temPaint)
        } else {
            canvas?.drawCircle(centerX, centerY, radius - ringWidth, outerPaint)
        }

        // Draw the inside circle that will serve as the "pointer". It will be
        // animated to be bigger or smaller when touched.
        if (innerRadius < 0) {
            // Example: width 200 gives 100 * 0.75 = 75, the same as the released target, so the
            // first press animates from the resting size.
            innerRadius = radius * TAKE_PICTURE_BTN_START_RADIUS
        }
        canvas?.drawCircle(centerX, centerY, innerRadius, innerPaint)
    }

    /**
     * Disables and half-dims the button, then stops any growing phase so the loop restarts with
     * cutAnimator from whatever angles were last reached.
     */
    fun showLoading() {
        isEnabled = false
        alpha = 0.5f
        addAnimator.cancel()
        capturing = true
        cutAnimator.start()
    }

    companion object {
        // The start radius of the center button's circle.
        private const val TAKE_PICTURE_BTN_START_RADIUS = 0.75f

        // The target radius of the pointer fill circle when the button is
        // pressed.
        private const val TAKE_PICTURE_BTN_POINTER_ANIM_RADIUS_PRESSED = 0.65f

        // The target radius of the pointer fill circle when the button is not
        // pressed.
        private const val TAKE_PICTURE_BTN_POINTER_ANIM_RADIUS_RELEASED = 0.75f

        // The duration of the animation for pressing and releasing the button.
        private const val TAKE_PICTURE_BTN_POINTER_ANIM_DURATION: Long = 100
    }
}
