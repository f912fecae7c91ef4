/*
 * Drives text selection over an OCR result on an immersive detection view. It fetches the
 * recognized text for a touch point, hands it to a TextSelectPresenter, and sends selection events
 * back to the attached view and an ImmersiveDetectionCallback. The expected order is attachView
 * and setConfig, then init, which obtains the selector from Koin and wires it to the view. After
 * that, updateTouch loads the text and touches are forwarded through onTouch. Selector events
 * arrive in selectListener, which reports statistics, vibrates and schedules a delayed view reset
 * in reselectJob. Many view actions are gated by runIfShow on the config's showMenu flag.
 */
package com.huawei.scanner.immersive.detection

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import com.huawei.base.log.Logger
import com.huawei.base.magnifier.FingerMagnifier
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.hitouchcommon.common.util.VibrationManager
import com.huawei.scanner.immersive.analytics.DetectionStatistics
import com.huawei.scanner.immersive.ocr.OcrResultFetcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.resources.TextReselectListener
import ocr.textselect.TextSelectPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

internal class ImmersiveTextDetectionPresenter(
    private val context: Context,
    private val coroutineScope: CoroutineScope
) : DetectionPresenter, KoinComponent {
    private var immersiveView: DetectionView? = null
    private var detectionConfig: ImmersiveTextDetectionConfig? = null
    private var callback: ImmersiveDetectionCallback? = null
    private var textSelector: TextSelectPresenter? = null
    /**
     * Pending delayed view reset. It is cancelled when a reselect begins or a new selection
     * arrives, so a stale reset does not fire in the middle of a gesture.
     */
    private var reselectJob: Job? = null
    private val selectListener =
        object : TextReselectListener {
            override fun onMovingWholeMask(offset: Int) {
            }

            override fun onMoveWholeMaskOver() {
            }

            // Stores the current selected line count so onTextReselectOver can report it as the
            // starting value, cancels any pending reset, and releases the view unless showMenu is
            // false.
            override fun onTextReselectBegin() {
                Logger.logInfo(TAG, "onTextReselectBegin")
                HiTouchCommonReportToBigData.setDefaultSelectLines(textSelector?.getSelectedCount() ?: 0)
                reselectJob?.cancel()
                runIfShow {
                    immersiveView?.release()
                }
                callback?.onReselectBegin()
            }

            // Reports the line count stored at begin, the current count and the selected text
            // length, then schedules the view reset after SELECT_DELAY and pushes the final text
            // with an empty type and updated set to false.
            override fun onTextReselectOver() {
                Logger.logInfo(TAG, "onTextReselectOver")
                val preSelectTimes: Int = HiTouchCommonReportToBigData.getDefaultSelectLines()
                selectionTracker.reportLineSelection(
                    preSelectTimes,
                    textSelector?.getSelectedCount() ?: 0,
                    textSelector?.getSelectedText()?.length ?: 0
                )
                reselectJob =
                    coroutineScope.launch(Dispatchers.Main) {
                        delay(SELECT_DELAY)
                        runIfShow {
                            immersiveView?.resetView()
                        }
                    }
                callback?.updateTextBubble(getSelectedText(), "", false)
            }

            override fun onTextUpdate(
                text: String,
                lineCount: Int,
                textType: String
            ) {
                Logger.logInfo(TAG, "onTextUpdate")
                // The bubble gets the selector's whole selected text rather than the text
                // argument, marked as updated.
                callback?.updateTextBubble(getSelectedText(), textType, true)
            }

            override fun onTextSelected() {
                Logger.logInfo(TAG, "onTextSelected")
                // Does nothing until a view is attached; otherwise vibrates and restarts the 500
                // ms reset timer, so rapid selections reset the view only once, 500 ms after the
                // last one.
                immersiveView?.also { view ->
                    vibrateOnSelect(view)
                    reselectJob?.cancel()
                    reselectJob =
                        coroutineScope.launch(Dispatchers.Main) {
                            delay(SELECT_DELAY)
                            runIfShow {
                                view.resetView()
                            }
                        }
                }
            }

            override fun onBackGroundCleared() {
                runIfShow {
                    immersiveView?.release()
                }
            }
        }
    /**
     * Created once, on first use. If showMagnifier is not true, or init has not yet created the
     * selector, it stays null for the presenter's lifetime, so setConfig and init must come before
     * the first finger move.
     */
    private val fingerMagnifier by lazy {
        getFingerMagnifier()
    }
    private val selectionTracker: DetectionStatistics by inject()

    override fun setConfig(config: ImmersiveTextDetectionConfig) {
        detectionConfig = config
        // The view may still be null here, and attachView only assigns the field, so a config set
        // before attachView is not applied to the view.
        immersiveView?.applyConfig(config)
    }

    override fun startDetection() {
        textSelector?.selectAll(true)
    }

    override fun onTouch(
        isInBounds: Boolean,
        event: MotionEvent,
        isOutBounds: Boolean
    ) {
        // Magnifier handling runs before the selector sees the event, and a press inside the
        // bounds reports the page as hidden.
        if (isInBounds) {
            onTextViewTouch(event)
            textSelector?.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_DOWN) {
                selectionTracker.reportPageHide()
            }
        }
        // Checked independently of isInBounds; leaving the bounds closes the host only when the
        // context is an Activity, otherwise the touch is ignored.
        if (isOutBounds && context is Activity) {
            Logger.logInfo(TAG, "click out bounds, proceed quit")
            context.finish()
        }
    }

    override fun updateMagnifier(callback: ImmersiveDetectionCallback) {
        // Only stores the callback; stopDetection clears it, after which no selection event
        // reaches it.
        this.callback = callback
    }

    override fun stopDetection() {
        callback = null
    }

    override fun getSelectedText(): String {
        return textSelector?.getSelectedText() ?: ""
    }

    override fun clearSelection() {
        textSelector?.clearSelection()
    }

    override fun attachView(view: DetectionView) {
        immersiveView = view
    }

    override fun isShowingMenu(): Boolean {
        return false
    }

    /**
     * Requires attachView first for the draw view, selection style and selector config to be
     * applied; without setConfig first, spaces are not included because replaceWithNewLine falls
     * back to false.
     */
    override fun init() {
        textSelector = get<TextSelectPresenter>()
        textSelector?.setListener(selectListener)
        immersiveView?.also { view ->
            view.getMagnifierView()?.also { drawView ->
                textSelector?.setView(drawView)
            }
            textSelector?.setSelectionStyle(view.getState(), view.getRotation())
            textSelector?.setIncludeSpaces(detectionConfig?.replaceWithNewLine ?: false)
            textSelector?.applyConfig(view.getTextSelector())
        }
    }

    override fun updateTouch(
        x: Int,
        y: Int,
        rotation: Double
    ) {
        // The OCR result is awaited without blocking; the selection is then drawn on the views, so on the main thread.
        coroutineScope.launch(Dispatchers.Main) {
            // Null when the context does not implement OcrResultFetcher or the fetch yields no
            // text; that case and an empty line list both refresh the view and report a failed
            // scan.
            val result = (context as? OcrResultFetcher)?.fetchOcrResult()?.await()?.allText
            if (result == null || result.lines.isEmpty()) {
                immersiveView?.refresh()
                selectionTracker.reportScanResult(false)
                return@launch
            }
            // Maps the result relative to the touch point and rotation, then selects it bounded by
            // the corners from computeMaskPoints.
            val textResult = OcrTextResult.translateOcrResult(result, x, y, rotation)
            textSelector?.setTextResultWithEdgePoints(
                textResult,
                computeMaskPoints(textResult),
                true
            )
            selectionTracker.reportScanResult(true)
            // The callback gets the raw result first, then the bubble with the newly selected
            // text.
            callback?.onOcrResult(result)
            callback?.updateTextBubble(getSelectedText(), "", false)
        }
    }

    /**
     * Reports the selected line count, which is 0 before init.
     */
    override fun getState(): Int {
        return textSelector?.getSelectedCount() ?: 0
    }

    /**
     * Skips func only when showMenu is explicitly false; with no config set yet, or with showMenu
     * true, func runs.
     */
    private fun runIfShow(func: () -> Unit) {
        if (detectionConfig?.showMenu == false) {
            return
        }
        func()
    }

    private fun computeMaskPoints(ocrResult: OcrTextResult): Array<Point> {
        if (ocrResult.lines.size == 0) {
            Logger.logError(TAG, "invalid ocr result, use default point")
            return arrayOf(Point(), Point())
        }
        val topLeft = ocrResult.lines[0].words.first().points.first()
        val bottomRight = ocrResult.lines[ocrResult.lines.size - 1].words.last().points[1]
        return arrayOf(topLeft, bottomRight)
    }

    @JvmName("obtainFingerMagnifier")
    private fun getFingerMagnifier(): FingerMagnifier? {
        Logger.logInfo(TAG, "getFingerMagnifier")
        // Returns null unless showMagnifier is exactly true; otherwise asks the selector for a
        // magnifier, passing the preview view and magnifierRegion.
        return if (detectionConfig?.showMagnifier == true) {
            textSelector?.getOrCreateMagnifier(
                immersiveView?.getPreviewView(),
                detectionConfig?.magnifierRegion
            )
        } else {
            null
        }
    }

    private fun dismissMagnifier() {
        fingerMagnifier?.dismiss()
    }

    private fun dispatchPointerMove(event: MotionEvent) {
        // The magnifier gets both view-local and screen coordinates, truncated to whole pixels, so
        // an x of 12.7 becomes 12.
        val location = Point(event.x.toInt(), event.y.toInt())
        val rawLocation = Point(event.rawX.toInt(), event.rawY.toInt())
        fingerMagnifier?.update(location, rawLocation)
    }

    private fun vibrateOnSelect(view: DetectionView) {
        // The vibrate flag is set only around this single 40 ms one-shot and cleared right after.
        VibrationManager.setVibrate(true)
        VibrationManager.makeDeviceVibrationOneShot(view.getContext(), 40L)
        VibrationManager.setVibrate(false)
    }

    private fun onTextViewTouch(event: MotionEvent) {
        // Magnifier moves and dismissal happen only during an active selection; other actions are
        // ignored.
        if (textSelector?.isSelecting() != true) {
            return
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                dispatchPointerMove(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dismissMagnifier()
            }
        }
    }

    companion object {
        private const val TAG = "ImmersiveTextDetectionPresenter"
        /**
         * Delay in milliseconds before the view is reset after a selection ends.
         */
        private const val SELECT_DELAY = 500L
    }
}
