package com.huawei.scanner.previewtextscan.zoom

import android.view.View
import androidx.camera.core.o1

/**
 * bindGestureZoom replaces the view's touch listener; unbindGestureZoom clears it.
 */
interface ZoomAssist {
    fun bindGestureZoom(zoomGestureView: View, camera: o1)
    fun unbindGestureZoom()
    fun isZooming(): Boolean
}
