/*
 * Decides per camera frame whether to run text tracking, only grab a bitmap, or do nothing, based
 * on two flags: whether the detector model is loaded and whether tracking is running. loadModule
 * sets the loaded flag from a background load, and startAnalyzer sets the running flag.
 * detectImage passes a frame to the detector only when both flags are true. trackFrame converts a
 * frame only when the model is loaded but tracking is stopped. pauseAnalyze clears only the
 * running flag and focus. releaseAnalyze closes the detector and clears every flag, so loadModule
 * must run again before any frame is processed.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import androidx.camera.core.ImageProxy
import com.huawei.base.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class TrackingAnalyzer(val context: Context) : KoinComponent {

    /**
     * Holds fractions of the crop size in x and y; null means the centre is used. pauseAnalyze and
     * releaseAnalyze reset it to null.
     */
    private var focusPoint: PointF? = null

    private var moduleLoaded = false

    private var trackingRunning = false

    /**
     * Passed through to the detector unchanged on every detectImage call.
     */
    private var fullDetection = false

    private val coroutineScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))

    private val trackingDetector: TrackingModeWrapper by inject { parametersOf(context) }

    /**
     * Returns a point relative to the rect's size, not its offset. For example, with a 1080x1920
     * rect, a null focus gives (540, 960) and a focus of (0.25, 0.5) gives (270, 960).
     */
    private fun computeFocusPoint(rect: Rect): Point {
        val pointF = focusPoint
        return if (pointF == null) {
            Point(rect.width() / 2, rect.height() / 2)
        } else {
            Point((pointF.x * rect.width()).toInt(), (pointF.y * rect.height()).toInt())
        }
    }

    // Swaps width and height for portrait rotations
    private fun rotateRect(rotation: Int, rect: Rect): Rect {
        // Swaps x and y for both corners. For example, a crop of (0,0,640,480) at 90 or 270
        // becomes (0,0,480,640), and rotations of 0 or 180 return the rect unchanged.
        return if (rotation != 90) {
            if (rotation != 270) rect else Rect(rect.top, rect.left, rect.bottom, rect.right)
        } else {
            Rect(rect.top, rect.left, rect.bottom, rect.right)
        }
    }

    suspend fun detectImage(imageProxy: ImageProxy, callback: () -> Unit): Pair<TrackingResultData?, Bitmap?>? {
        val rotation = imageProxy.imageInfo.rotationDegrees
        val rotateRect = rotateRect(rotation, imageProxy.cropRect)
        Logger.logInfo("TrackingAnalyzer", "detectImage $rotation ${imageProxy.cropRect}, $moduleLoaded $trackingRunning")
        // Returns null, not an empty pair, when the model is not loaded or tracking is stopped, so
        // callers can tell that a frame was skipped.
        if (moduleLoaded && trackingRunning) {
            return trackingDetector.detectBitmap(imageProxy, computeFocusPoint(rotateRect), fullDetection, callback)
        }
        return null
    }

    fun isTrackingRunning(): Boolean {
        Logger.logInfo("TrackingAnalyzer", "isTrackingRunning $trackingRunning")
        return trackingRunning
    }

    /**
     * Returns the launched Job so a caller can wait for the load or cancel it.
     */
    fun loadModule(onLoadFailed: () -> Unit): Job {
        return coroutineScope.launch {
            Logger.logInfo("TrackingAnalyzer", "loadModule start $moduleLoaded")
            // Prevents a second load when the model is already loaded; onLoadFailed is not called
            // in that case.
            if (moduleLoaded) {
                return@launch
            }
            // Runs the blocking load on the IO dispatcher; the result is stored back on the
            // scope's own dispatcher.
            moduleLoaded = withContext(Dispatchers.IO) {
                trackingDetector.loadMode()
            }
            Logger.logInfo("TrackingAnalyzer", "loadModule result $moduleLoaded")
            if (!moduleLoaded) {
                Logger.logError("TrackingAnalyzer", "loadModule failed")
                onLoadFailed.invoke()
            }
        }
    }

    fun pauseAnalyze() {
        Logger.logInfo("TrackingAnalyzer", "pauseAnalyze")
        focusPoint = null
        trackingRunning = false
    }

    /**
     * Closes the detector as well as resetting every flag, so later frames are ignored until
     * loadModule succeeds again.
     */
    fun releaseAnalyze() {
        Logger.logInfo("TrackingAnalyzer", "releaseAnalyze")
        trackingDetector.close()
        focusPoint = null
        trackingRunning = false
        moduleLoaded = false
    }

    fun setFocusPoint(pointF: PointF?) {
        focusPoint = pointF
    }

    fun setFullDetection(fullDetection: Boolean) {
        this.fullDetection = fullDetection
    }

    fun setRotation(rotation: Int) {
        trackingDetector.setTextType(rotation)
    }

    fun startAnalyzer() {
        Logger.logInfo("TrackingAnalyzer", "startAnalyzer")
        trackingRunning = true
    }

    suspend fun trackFrame(imageProxy: ImageProxy): Bitmap? {
        // Produces a bitmap only while the model is loaded and tracking is paused; it returns null
        // in every other state.
        if (moduleLoaded && !trackingRunning) {
            return trackingDetector.convertYuvToBitmap(imageProxy)
        }
        return null
    }
}
