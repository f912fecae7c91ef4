/*
 * Supplies TrackingBoxViewLayout with the tracking color int, resolved through ContextCompat
 * against the layout's context each time it is invoked.
 */
package com.huawei.scanner.previewtextscan.tracking

import androidx.core.content.ContextCompat
import com.huawei.scanner.previewtextscan.PreviewTextScanColors

/**
 * define a Lambda for TrackingBoxViewLayout
 */
class TrackingColorLambda(private val layout: TrackingBoxViewLayout) : () -> Int {
    override fun invoke(): Int {
        return ContextCompat.getColor(layout.context, PreviewTextScanColors.trackingColor)
    }
}
