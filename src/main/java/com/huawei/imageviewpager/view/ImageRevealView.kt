/*
 * Image view that erases its own image from the top down once the first bitmap is set, then
 * removes itself from its parent, uncovering whatever lies beneath. Each animation frame sets
 * targetRect to a full-width top strip and requests a redraw; onDraw stretches a small opaque mask
 * bitmap over that strip with a DST_OUT paint. The software layer keeps the erasing confined to
 * this view's own pixels.
 */
package com.huawei.imageviewpager.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView

class ImageRevealView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context, attrs, defStyleAttr
) {
    private var revealStarted = false
    // DST_OUT clears the image wherever the mask bitmap is drawn
    private val paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    // Grows the cleared area from the top to the full height, then removes this view
    private fun startRevealAnimation() {
        // Height is read when the animation starts, so a view not yet laid out animates 0 to 0 and
        // is removed without erasing anything.
        ValueAnimator
            .ofInt(0, height)
            .run {
                addUpdateListener {
                    onRevealAnimationUpdate(this@ImageRevealView, it)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        (parent as? ViewGroup)?.removeView(this@ImageRevealView)
                    }

                    // Cancelling also removes the view, so it never stays half erased.
                    override fun onAnimationCancel(animation: Animator?) {
                        (parent as? ViewGroup)?.removeView(this@ImageRevealView)
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                duration = 1000
                start()
            }
    }

    private fun onRevealAnimationUpdate(it: ImageRevealView, valueAnimator: ValueAnimator) {
        // Turns the animated value into a strip, e.g. width 400 at value 250 gives Rect(0, 0, 400,
        // 250).
        it.targetRect = Rect(0, 0, it.width, valueAnimator.animatedValue as Int)
        it.postInvalidate()
    }


    private var sourceRect: Rect? = null
    private var targetRect: Rect? = null
    private val bitmapXFerMode by lazy {
        // The default Paint fills opaque, so every mask pixel erases; drawBitmap scales the 10x10
        // mask to any target size.
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (targetRect != null) {
            // Built once from the mask size so the whole mask is sampled.
            if (sourceRect == null) {
                sourceRect = Rect(0, 0, bitmapXFerMode.width, bitmapXFerMode.height)
            }
            if (sourceRect != null && targetRect != null) {
                canvas.drawBitmap(
                    bitmapXFerMode,
                    sourceRect!!,
                    targetRect!!,
                    paint
                )
            }
        }
    }

    override fun setImageBitmap(bitmap: Bitmap?) {
        super.setImageBitmap(bitmap)
        // Only the first bitmap starts the reveal; later calls just change the image.
        if (!revealStarted) {
            startRevealAnimation()
            revealStarted = true
        }
    }
}
