/*
 * Draws the image horizontally mirrored when the app's layout direction is right-to-left, and
 * unchanged otherwise. The direction is checked on every draw, so the flip follows the current
 * configuration rather than the one at construction.
 */
package com.huawei.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that mirrors its drawing horizontally in right-to-left layouts.
 */
class AutoMirrorImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {
    private val isRtl: Boolean
        get() = context.getResources().getConfiguration().layoutDirection == View.LAYOUT_DIRECTION_RTL

    override fun onDraw(canvas: Canvas?) {
        if (isRtl && canvas != null) {
            // Scaling x by -1 around the centre maps a pixel at x to width - x. With width 100, x
            // = 10 lands at 90. This must run before super.onDraw so the image is drawn into the
            // flipped canvas.
            canvas.scale(
                -1f,
                1f,
                width / 2f,
                height / 2f
            )
        }
        super.onDraw(canvas)
    }
}
