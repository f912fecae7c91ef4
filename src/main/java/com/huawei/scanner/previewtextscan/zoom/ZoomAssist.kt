/*
 * Contract for attaching pinch zoom on a view to a CameraX camera.
 */
package com.huawei.scanner.previewtextscan.zoom

import android.view.View
import androidx.camera.core.Camera

interface ZoomAssist {
    fun bindGestureZoom(zoomGestureView: View, camera: Camera)
    fun unbindGestureZoom()
    fun isZooming(): Boolean
}
