/*
 * Spacing is twice the layout's corner length plus its minimum tracking, so corner 10 and minimum
 * 20 give 40.
 */
package com.huawei.scanner.previewtextscan.tracking

/**
 * define a Lambda for TrackingBoxViewLayout
 */
class LayoutSpacingLambda(private val layout: TrackingBoxViewLayout) : () -> Float {
    override fun invoke(): Float {
        return layout.readTrackingCornerLength() * 2 + layout.readMinTracking()
    }
}
