/*
 * An image view that draws its content clipped to a rounded rectangle covering its full bounds, so
 * the picture shows rounded corners. Only drawing differs from AppCompatImageView.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.huawei.scanner.basicmodule.util.app.AppContext

class CardImageView : AppCompatImageView {

    private val currentContext: Context

    constructor(context: Context) : super(context) {
        this.currentContext = context
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        this.currentContext = context
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        this.currentContext = context
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is read from the application context's resources on every draw, not from the
        // context this view was built with.
        val cornerRadiusSmall = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.emui_corner_radius_small)
        val path = Path()
        path.addRoundRect(
            RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()), cornerRadiusSmall.toFloat(), cornerRadiusSmall.toFloat(),
            Path.Direction.CW
        )
        // The clip must be set before super.onDraw, so that the inherited image drawing is masked
        // to the rounded shape.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
