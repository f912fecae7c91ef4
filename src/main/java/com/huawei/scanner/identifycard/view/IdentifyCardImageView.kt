/*
 * Draws two bitmaps stacked vertically around the view's center, each scaled to keep its aspect
 * ratio, and reports which one was tapped. setBitmaps stores the images with full-image source
 * rects and clears the destination rects. onDraw then calls calculateRects, which builds both
 * destination rects from the current width and height and reuses them until setBitmaps or a size
 * change in onSizeChanged clears them again. onTouchEvent hit-tests those same destination rects,
 * so a tap only maps to an image index after a draw has laid them out.
 */
package com.huawei.scanner.identifycard.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.identifycard.R
import kotlin.math.abs

/**
 * 两张竖着拍的身份证图片view
 */
class IdentifyCardImageView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private var firstBitmap: Bitmap? = null
    private var secondBitmap: Bitmap? = null
    private var srcRect1: Rect? = null
    private var srcRect2: Rect? = null
    /**
     * Destination rects in view pixels, where null means layout is rebuilt on the next draw. They
     * are public, and calculateRects does nothing while both are non-null, so outside writes to
     * them are kept as they are.
     */
    var rectDst1: Rect? = null
    var rectDst2: Rect? = null
    /**
     * Receives 0 for the upper image and 1 for the lower one.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null
    /**
     * Position of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    private var touchDownX = 0F
    private var touchDownY = 0F
    private val paint: Paint = Paint()
    // 宽高属性
    private var bottomMargin: Float = resources.getDimension(R.dimen.third_id)

    /**
     * Runs only when both bitmaps are set and at least one destination rect is null, so the layout
     * is computed once per image pair and size.
     */
    private fun calculateRects() {
        if (firstBitmap != null && secondBitmap != null) {
            val firstBitmap = firstBitmap!!
            val secondBitmap = secondBitmap!!
            if (rectDst1 != null && rectDst2 != null) {
                return
            }
            // Each image first gets half of three quarters of the view height, minus the gap, and
            // a width from its own aspect ratio.
            var firstHeight = (height * 0.75F - bottomMargin) / 2
            var secondHeight = firstHeight
            var firstWidth = firstHeight * (firstBitmap.width.toFloat() / firstBitmap.height)
            var secondWidth = secondHeight * (secondBitmap.width.toFloat() / secondBitmap.height)
            // An image too wide for the view is fitted to the full width instead, and its height
            // is recomputed from the same ratio.
            if (firstWidth > width) {
                firstWidth = width.toFloat()
                firstHeight = firstWidth * (firstBitmap.height.toFloat() / firstBitmap.width)
            }
            if (secondWidth > width) {
                secondWidth = width.toFloat()
                secondHeight = secondWidth * (secondBitmap.height.toFloat() / secondBitmap.width)
            }
            // The upper image ends half a gap above the vertical center and the lower one starts
            // half a gap below it, and both are centered horizontally. For example, width 600,
            // height 1000, gap 40 and a 400x250 bitmap give height 355, width 568 and rect
            // (16,125,584,480); the lower rect starts at top 520.
            val firstLeft = (width - firstWidth).toInt() / 2
            val firstTop = (height / 2 - bottomMargin / 2F - firstHeight).toInt()
            rectDst1 = Rect(
                firstLeft,
                firstTop,
                firstLeft + firstWidth.toInt(),
                firstTop + firstHeight.toInt()
            )
            val secondLeft = (width - secondWidth).toInt() / 2
            val secondTop = (height / 2 + bottomMargin / 2F).toInt()
            rectDst2 = Rect(
                secondLeft,
                secondTop,
                secondLeft + secondWidth.toInt(),
                secondTop + secondHeight.toInt()
            )
        }
    }

    /**
     * postInvalidate may be called off the UI thread; the next draw rebuilds the cleared rects.
     */
    private fun clearRects() {
        rectDst1 = null
        rectDst2 = null
        postInvalidate()
    }

    /**
     * Clearing the destination rects makes the next onDraw size them for the new images' aspect
     * ratios.
     */
    fun setBitmaps(firstBitmap: Bitmap, secondBitmap: Bitmap) {
        this.firstBitmap = firstBitmap
        this.secondBitmap = secondBitmap
        srcRect1 = Rect(0, 0, firstBitmap.width, firstBitmap.height)
        srcRect2 = Rect(0, 0, secondBitmap.width, secondBitmap.height)
        rectDst1 = null
        rectDst2 = null
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Drawing uses copies returned by PictureUtils.copyBitmap rather than the stored fields.
        val firstBitmap = firstBitmap?.let { PictureUtils.copyBitmap(it) }
        val secondBitmap = secondBitmap?.let { PictureUtils.copyBitmap(it) }

        // Layout runs before the null check, but calculateRects itself returns early unless both
        // stored bitmaps are set.
        calculateRects()
        if (firstBitmap == null || secondBitmap == null) {
            return
        }
        val firstRect = rectDst1
        if (firstRect != null && canvas != null) {
            canvas.drawBitmap(firstBitmap, srcRect1, firstRect, paint)
        }
        val secondRect = rectDst2
        if (secondRect != null && canvas != null) {
            canvas.drawBitmap(secondBitmap, srcRect2, secondRect, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.logInfo(
            TAG, "onSizeChanged:w:" + w + " h:" + h +
                " oldw:" + oldw + " oldh:" + oldh
        )
        // Any change in width or height drops the cached rects so they are rebuilt for the new
        // size.
        if (w != oldw || h != oldh) {
            Logger.logInfo(TAG, "refresh")
            clearRects()
        }
    }

    /**
     * A tap is an up event less than 10 pixels from the down point on both axes, and a move of
     * more than 10 on either axis returns false. The upper rect is tested first, and performClick
     * runs even when neither image was hit. All other paths return true so the view keeps
     * receiving the gesture.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            touchDownX = event.x
            touchDownY = event.y
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            if (abs(event.x - touchDownX) > 10 ||
                (abs(event.y - touchDownY) > 10)) return false
        } else if (event?.action == MotionEvent.ACTION_UP) {
            if (abs(event.x - touchDownX) < 10 &&
                (abs(event.y - touchDownY) < 10)) {
                if (rectDst1?.contains(event.x.toInt(), event.y.toInt()) == true) {
                    onItemClickListener?.invoke(0)
                } else if (rectDst2?.contains(event.x.toInt(), event.y.toInt()) == true) {
                    onItemClickListener?.invoke(1)
                }
                performClick()
            }
        }
        return true
    }

    /**
     * Delegates to View.performClick, which runs the standard click handling such as any
     * OnClickListener and the accessibility click event.
     */
    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    companion object {
        private const val TAG = "IdentifyCardImageView"
    }
}
