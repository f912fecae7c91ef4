/*
 * Turns touches on a view into camera zoom through a ScanViewCallback that Koin creates for the
 * given cameraApi. attachTo installs a touch listener that sends every event to handleTouch, which
 * keeps isZooming up to date as fingers go down and up. handleTouch calls onScale directly on
 * large-span moves and feeds events to a ScaleGestureDetector. That detector's listener also
 * drives the callback: it sets the flag when scaling begins, forwards the span on each scale step
 * and reports the gesture when it ends. isZooming is the only state shared between touch events.
 */
package com.huawei.scanner.doccommon.capture

import android.app.Activity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.callback.ScanViewCallback
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Encapsulates pinch-to-zoom gesture handling.
 */
class PinchZoomHandler(private val hostActivity: Activity, private val cameraApi: CameraApi) : KoinComponent {
    /**
     * Set by a second finger going down and cleared by the final finger up; while false, move
     * events are dropped.
     */
    private var isZooming = false

    private val zoomOperator: ScanViewCallback by inject { parametersOf(cameraApi) }

    fun attachTo(view: View) {
        // A new detector is made on each call, so every attached view gets its own gesture state.
        val detector = ScaleGestureDetector(hostActivity, ZoomScaleListener(zoomOperator))
        view.setOnTouchListener { touchedView: View?, event: MotionEvent? ->
            handleTouch(this, view, detector, touchedView, event)
        }
    }

    private class ZoomScaleListener(
        private val zoomOperator: ScanViewCallback
    ) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Sets BasicReporter.manualTrigger on every scale step before the span is forwarded.
            BasicReporter.manualTrigger = true
            return zoomOperator.onScale(detector.currentSpan)
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            zoomOperator.setFlag(true)
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            reportZoom()
            super.onScaleEnd(detector)
        }

        /**
         * report zoom event
         */
        private fun reportZoom() {
            // Sent through the throttled reporter once per finished pinch, with the reporter's
            // current zoom label, a fixed arrange mode and the current mode name.
            BasicReporter.reportCommonThrottled(
                BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.QRCODE_SCAN_ZOOM.code,
                JSONObject().apply {
                    put("focalize", BasicReporter.zoomLabel)
                    put("arrange_mode", "finger_zoom")
                    put("scan_mode", ModeNameManager.getCurrentModeName())
                }
            )
        }
    }

    companion object {
        private fun handleTouch(
            handler: PinchZoomHandler,
            anchorView: View,
            detector: ScaleGestureDetector,
            v: View?,
            event: MotionEvent?
        ): Boolean {
            when (event?.actionMasked) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // double finger down
                    handler.isZooming = true
                    handler.zoomOperator.onStateChanged(0)
                }
                MotionEvent.ACTION_UP -> {
                    handler.isZooming = false
                    // The anchor view's click is fired by hand when the last finger lifts, and the
                    // event still reaches the detector below.
                    anchorView.performClick()
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!handler.isZooming) {
                        // A move without a second finger down is neither used for zoom nor passed
                        // to the detector.
                        return false
                    }
                    val currentSpan = detector.currentSpan
                    // the zoom is started when current span is greater than 100
                    if (currentSpan > 100f) {
                        val ret = handler.zoomOperator.onScale(currentSpan)
                        Logger.logInfo("CameraZoomByGesture", "handleScale return: $ret")
                    } else {
                        return detector.onTouchEvent(event)
                    }
                }
            }
            // Down, other pointer actions and zooming moves all end here, so the detector sees
            // every event except dropped moves.
            return detector.onTouchEvent(event)
        }
    }
}
