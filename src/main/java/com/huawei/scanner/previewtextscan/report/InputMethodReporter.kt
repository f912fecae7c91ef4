/*
 * Declares the analytics events of the shooting-input flow: entrance consent, OCR and tracking
 * taps, zoom, exit, durations and failures.
 */
package com.huawei.scanner.previewtextscan.report

/**
 * Reports input method related events.
 */
interface InputMethodReporter {
    fun reportEntrance(isAgreed: Boolean)

    /**
     * Callers may omit the touch count and the auto-confirm time, which then default to 0 and an
     * empty string.
     */
    fun reportOcrStateClickIcon(isInsert: Boolean, timesTouch: Int = 0, autoConfirmTime: String = "")

    fun reportTrackingStateClickIcon(type: String, timesTouch: Int = 0)

    fun reportNluType(type: String)

    fun reportZoomGesture(isEnlarge: Boolean)

    fun reportExit(type: String)

    fun reportNluLine(type: String)

    fun reportInputDuration(time: Long)

    fun reportCutBitmapFailedException()

    fun reportCameraStartFailedException()

    fun reportOcrDuration(ocrDuration: Long)

    fun reportConfirmState(confirmState: String)
}
