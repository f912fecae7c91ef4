/*
 * A RelativeLayout that shows itself and its children only inside a rounded rectangle, with
 * per-corner radii read from XML attributes. onSizeChanged stores the size in bounds and rebuilds
 * the path. draw rebuilds the path again on every pass and clips the view's own drawing to it.
 * dispatchDraw draws the children into an offscreen layer and masks them with the same path.
 */
package com.huawei.scanner.newuserguide.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.scanner.layoutres.RoundLayoutAttrs

class RoundRelativeLayout(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0) {

    /**
     * This is the fallback for every corner whose own attribute is absent.
     */
    private var radius = 0
    private var path: Path? = null
    private var paint: Paint? = null
    private var bounds: RectF? = null
    private var region: Region? = null
    /**
     * Eight values, an x and y radius per corner, in the order top-left, top-right, bottom-right,
     * bottom-left, as addRoundRect expects. Both values of a pair are equal, so corners are
     * circular.
     */
    private var radii = FloatArray(8)

    init {
        Logger.logInfo(TAG, "init---")
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        Logger.logInfo(TAG, "initAttrs")
        val typedArray =
                context?.obtainStyledAttributes(attrs, RoundLayoutAttrs.attributes)
        typedArray?.let { array
            ->
            radius = array.getDimensionPixelSize(RoundLayoutAttrs.radius, 0)
            radii[0] = array.getDimensionPixelSize(RoundLayoutAttrs.topLeftRadius, radius)
                .toFloat()
            radii[1] = array.getDimensionPixelSize(RoundLayoutAttrs.topLeftRadius, radius)
                .toFloat()
            radii[2] = array.getDimensionPixelSize(RoundLayoutAttrs.topRightRadius, radius)
                .toFloat()
            radii[3] = array.getDimensionPixelSize(RoundLayoutAttrs.topRightRadius, radius)
                .toFloat()
            radii[4] = array.getDimensionPixelSize(RoundLayoutAttrs.bottomRightRadius, radius)
                .toFloat()
            radii[5] = array.getDimensionPixelSize(RoundLayoutAttrs.bottomRightRadius, radius)
                .toFloat()
            radii[6] = array.getDimensionPixelSize(RoundLayoutAttrs.bottomLeftRadius, radius)
                .toFloat()
            radii[7] = array.getDimensionPixelSize(RoundLayoutAttrs.bottomLeftRadius, radius)
                .toFloat()
            array.recycle()
        }
        // These are created even without attributes, so the later null checks pass.
        bounds = RectF()
        path = Path()
        region = Region()
        paint = Paint()
        paint?.setColor(Color.WHITE)
        paint?.setAntiAlias(true)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }


    private fun drawRoundMask(canvas: Canvas) {
        // DST_IN keeps the already drawn children only where the opaque white path is filled, so
        // everything outside the rounded shape becomes transparent.
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        paint?.color = Color.WHITE
        paint?.style = Paint.Style.FILL
        if (null == path || null == paint) {
            return
        }
        canvas.drawPath(path!!, paint!!)
    }

    /**
     * Left and top come from this view's padding, while right and bottom come from bounds. With
     * padding 8 and size 200x100, the path spans (8,8) to (200,100).
     */
    private fun updateRoundPath(child: View) {
        val width = bounds?.width()
        val height = bounds?.height()
        val rect = RectF()
        rect.left = child.paddingLeft.toFloat()
        rect.top = child.paddingTop.toFloat()
        width?.let {
            width -> rect.right = width
        }
        height?.let { _height ->
            rect.bottom = _height
        }
        path?.reset()
        path?.addRoundRect(rect, radii, Path.Direction.CW)
        //计算内容矩形
        val region = Region(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(),
                rect.bottom.toInt())
        // this.region becomes the part of the path inside the local rectangle.
        if (null != path) {
            this.region?.setPath(path!!, region)
        }
    }


    override fun dispatchDraw(canvas: Canvas) {
        // The layer keeps the DST_IN mask to the children drawn here. Children must be drawn
        // before the mask, and restore then composites the masked result.
        canvas.saveLayer(bounds, null)
        super.dispatchDraw(canvas)
        drawRoundMask(canvas)
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        updateRoundPath(this)
        // save and restore keep the clip from reaching drawing done after this view.
        canvas.save()
        if (null != path) {
            canvas.clipPath(path!!)
        }
        super.draw(canvas)
        canvas.restore()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.logInfo(TAG, "onSizeChanged")
        // Bounds must hold the new size before the path is rebuilt, because updateRoundPath reads
        // its width and height. Until the first call, bounds is empty.
        bounds?.set(0F, 0F, w.toFloat(), h.toFloat())
        updateRoundPath(this)
    }

    companion object {
        private const val TAG = "RoundRelativeLayout"
    }

}
