/*
 * Builds a fresh anti-aliased white stroke Paint on each invocation for TrackingBoxViewLayout. Its
 * width comes from a pixel-size dimension resource, and its shadow settings are read from the
 * layout.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.graphics.Color
import android.graphics.Paint
import com.huawei.base.util.getDimensionPixelSize
import com.huawei.scanner.previewtextscan.PreviewTextScanDimens

/**
 * define a Lambda for TrackingBoxViewLayout
 */
class TrackingPaintLambda(private val layout: TrackingBoxViewLayout) : () -> Paint {
    override fun invoke(): Paint {
        val trackingPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = layout.context.getDimensionPixelSize(PreviewTextScanDimens.trackingPaintStrokeWidth).toFloat()
            // The shadow radius is the layout's shadow elevation, with zero x and y offsets, so
            // the shadow spreads evenly around the stroke.
            setShadowLayer(layout.readTrackingShadowElevation(), 0F, 0F
                , layout.readTrackingShadowColor())
        }
        return trackingPaint
    }
}
