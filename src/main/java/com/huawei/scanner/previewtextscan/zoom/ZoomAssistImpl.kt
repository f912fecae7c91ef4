/*
 * Maps pinch gestures on a view to CameraX zoom ratio changes. bindGestureZoom stores the view and
 * camera, and routes the view's touches into a ScaleGestureDetector that calls back into this
 * object. onScaleBegin clears lastSpan, and the first onScale records a baseline span. Later
 * onScale calls turn span changes into a new ratio through computeValue. onScaleEnd reports
 * whether the fingers ended farther apart than they started, then clears lastSpan again.
 */
package com.huawei.scanner.previewtextscan.zoom

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.Camera
import com.huawei.base.log.Logger
import com.huawei.scanner.previewtextscan.report.InputMethodReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import kotlin.math.abs

/**
 * 负责处理手势缩放的工作类
 *
 */
internal class ZoomAssistImpl(val context: Context) : ZoomAssist,
    ScaleGestureDetector.OnScaleGestureListener, KoinComponent {

    private var camera: Camera? = null

    private var zoomGestureView: View? = null

    private var startSpan = 0F

    /**
     * Null from onScaleBegin until the first onScale and after onScaleEnd, and 0F only before any
     * gesture, so isZooming is true only mid-gesture once a baseline exists.
     */
    private var lastSpan: Float? = 0F

    private val zoomModel: InputMethodReporter by inject { parametersOf(context) }
    override fun isZooming() = lastSpan != null && lastSpan != 0F

    override fun bindGestureZoom(zoomGestureView: View, camera: Camera) {
        Logger.logInfo(TAG, "bindGestureZoom")
        this.zoomGestureView = zoomGestureView
        this.camera = camera
        // The detector is resolved from Koin with the context and this object as parameters, once
        // per bind.
        val scaleGestureDetector: ScaleGestureDetector = get { parametersOf(context, this) }

        zoomGestureView.setOnTouchListener { _, event ->
            onTouch(scaleGestureDetector, event)
        }
    }

    override fun unbindGestureZoom() {
        Logger.logInfo(TAG, "unbindGestureZoom")
        // zoomGestureView itself is kept; with camera null, any onScale still arriving returns
        // without zooming.
        zoomGestureView?.setOnTouchListener(null)
        camera = null
    }

    private fun onTouch(detector: ScaleGestureDetector, event: MotionEvent): Boolean {
        return detector.onTouchEvent(event)
    }

    /**
     * The step is the ratio range from base to stepMaxZoom, scaled by span/span2 and RATIO_STEP.
     * Example: ratio 2 and max 10 fall in the first segment, so stepMaxZoom becomes 6 and base 1.
     * A +50 px spread with divisor 2000 gives 5/2000*50*3 = 0.375, so the new ratio is 2.375. A
     * -50 px pinch with divisor 1500 gives -0.5, so the ratio becomes 1.5.
     */
    private fun computeValue(span: Float, span2: Float, zoomRatio: Float, maxZoom: Float): Float {
        // The step depends on the zoom segment the current ratio lies in
        var stepMaxZoom = maxZoom
        val base = when {
            zoomRatio.compareTo(SCREEN_SCALE) <= 0 -> {
                if (stepMaxZoom.compareTo(SCREEN_SCALE) > 0) {
                    stepMaxZoom = SCREEN_SCALE
                }
                1f
            }
            // Above 6 and up to 30 the base is 7, and above 30 it is 31, with stepMaxZoom left at
            // maxZoom.
            zoomRatio.compareTo(SCREEN_SPAN_SIZE) <= 0 -> SCREEN_SCALE_DIVIDER
            else -> SCREEN_SPAN_SIZE_SIZE
        }
        val step = (stepMaxZoom - base) / span2 * span * RATIO_STEP
        return when {
            // A growing span raises the ratio, capped at maxZoom. A shrinking span lowers it,
            // floored at 1. Anything else returns the ratio unchanged.
            span > STEP_THRESHOLD && zoomRatio < maxZoom -> {
                Logger.logDebug(TAG, "zoomOut")
                var finalRatio = zoomRatio + step
                if (finalRatio - maxZoom > 0) {
                    finalRatio = maxZoom
                }
                finalRatio
            }
            zoomRatio > 1F && span < -STEP_THRESHOLD -> {
                Logger.logDebug(TAG, "zoomIn")
                var finalRatio = zoomRatio + step
                if (finalRatio - 1F < 0) {
                    finalRatio = 1F
                }
                finalRatio
            }
            else -> {
                Logger.logDebug(TAG, "other step")
                zoomRatio
            }
        }
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        Logger.logDebug(TAG, "onScale ${detector?.currentSpan}")
        val cameraControl = camera
        if (detector == null) return true
        if (cameraControl == null) return true

        val span = this@ZoomAssistImpl.lastSpan
        // The first onScale of a gesture only records the baseline span.
        if (span == null) {
            lastSpan = detector.currentSpan
        } else {
            val currentSpan = detector.currentSpan - span
            // Changes under 5 px are ignored without moving the baseline, so slow movement builds
            // up until it passes the threshold.
            if (abs(currentSpan) < DIFFERENCE_THRESHOLD) {
                return true
            }
            val factor = getZoomFactor(currentSpan)
            val zoomRatio = camera?.cameraInfo?.zoomState?.value?.zoomRatio
            val maxZoom = camera?.cameraInfo?.zoomState?.value?.maxZoomRatio
            // With no zoom state yet, the event is skipped and lastSpan is left as it is.
            if (zoomRatio == null || maxZoom == null) {
                return@onScale true
            }
            val value = computeValue(currentSpan, factor, zoomRatio, maxZoom)
            camera?.cameraControl?.setZoomRatio(value)
            lastSpan = detector.currentSpan
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        Logger.logInfo(TAG, "onScaleBegins")
        startSpan = detector?.currentSpan ?: 0F
        lastSpan = null
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        Logger.logInfo(TAG, "onScaleEnd")
        // True when the final span is larger than at onScaleBegin, meaning the fingers spread; a
        // null detector counts as span 0.
        val isZoomOut = (detector?.currentSpan ?: 0F) - startSpan > 0F
        this.zoomModel.reportZoomGesture(isZoomOut)
        lastSpan = null
    }

    private fun getZoomFactor(currentSpan: Float): Float {
        // A shrinking span divides by 1500 and a growing one by 2000, so pinching in changes the
        // ratio more per pixel than spreading.
        return if (currentSpan < 0) LEFT_FACTOR else RIGHT_FACTOR
    }

    companion object {
        private const val TAG: String = "CameraXZoomAssistImpl"
        private const val DIFFERENCE_THRESHOLD: Float = 5F
        private const val RIGHT_FACTOR: Float = 2_000F
        private const val LEFT_FACTOR: Float = 1_500F
        private const val STEP_THRESHOLD = 0.1f
        private const val RATIO_STEP = 3F
        private const val SCREEN_SCALE = 6.0f
        private const val SCREEN_SCALE_DIVIDER = 7.0f
        private const val SCREEN_SPAN_SIZE = 30.0f
        private const val SCREEN_SPAN_SIZE_SIZE = 31.0f
    }
}
