/*
 * Draws white, 2-pixel, anti-aliased line segments from the coordinates last passed to
 * setRegionData. Nothing is drawn until that call.
 */
package com.huawei.scanner.docscan.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.huawei.base.log.Logger

/**
 * 扫描区域显示组件
 *
 */
class ScanRegionView : View {

    private val paint = Paint().apply {
        flags = Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG
        color = Color.WHITE
        strokeWidth = 2F
    }

    /**
     * A flat list of segment endpoints in the form Canvas.drawLines takes: each four floats
     * x0,y0,x1,y1 make one segment. For example, 8 values give 2 lines, and a trailing group of
     * fewer than four floats draws nothing.
     */
    private var regionPoints: FloatArray? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defInt: Int = 0) : super(context, attrs, defInt)

    /**
     * 用于设置扫描区域的位置信息
     *
     * @param regionData 扫描区域的位置信息
     */
    fun setRegionData(regionData: FloatArray) {
        Logger.info(TAG, "draw")
        // The array is kept by reference, so later edits by the caller appear on the next redraw,
        // which invalidate schedules.
        regionPoints = regionData
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        regionPoints?.let {
            canvas?.drawLines(it, paint)
        }
    }

    companion object {
        private const val TAG = "ScanRegionView"
    }
}
