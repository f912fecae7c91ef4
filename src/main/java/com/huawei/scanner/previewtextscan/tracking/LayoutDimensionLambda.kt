/*
 * Supplies TrackingBoxViewLayout with the layout dimension in pixels as a float, re-read from the
 * layout's context resources on every invocation.
 */
package com.huawei.scanner.previewtextscan.tracking

import com.huawei.scanner.previewtextscan.PreviewTextScanDimens

/**
 * define a Lambda for TrackingBoxViewLayout
 */
class LayoutDimensionLambda(private val layout: TrackingBoxViewLayout) : () -> Float {
    override fun invoke(): Float {
        return layout.context.resources.getDimension(PreviewTextScanDimens.layoutDimension)
    }
}
