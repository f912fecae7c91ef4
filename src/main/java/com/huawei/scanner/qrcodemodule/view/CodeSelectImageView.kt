/*
 * Custom view that draws one bitmap from its top-left corner, uniformly scaled by a factor given
 * together with the bitmap.
 */
package com.huawei.scanner.qrcodemodule.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CodeSelectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint()
    private var bitmap: Bitmap? = null
    private var matrix = Matrix()

    fun setBitmap(bitmap: Bitmap, scaleFactor: Float) {
        this.bitmap = bitmap
        // setScale replaces any earlier transform. A factor of 0.5 draws a 200×100 bitmap as
        // 100×50.
        matrix.setScale(scaleFactor, scaleFactor)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Draws nothing until a bitmap has been set.
        bitmap?.let { canvas?.drawBitmap(it, matrix, paint) }
    }
}
