/*
 * Declares the calls that a scan view and its host make on the presenter. These cover starting and
 * stopping the scan, input-method events, touch positions, composing text, OCR state and results,
 * and teardown.
 */
package com.huawei.scanner.previewtextscan.preview

import android.graphics.PointF
import android.graphics.Rect
import android.view.inputmethod.EditorInfo
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import kotlinx.coroutines.Deferred

interface ScanPresenter {
    fun startScan()

    fun stopScan()

    fun onInputMethodShown()

    fun onInputMethodHidden()

    fun onViewPositionUpdated(point: PointF)

    /**
     * force defaults to true when only the text is passed.
     */
    fun updateComposingTextContent(data: String, force: Boolean = true)

    fun onStartInput(editInfo: EditorInfo?)

    fun setScanning(status: Boolean)

    fun isOcrRunning(): Boolean

    fun hideOcrResult()

    fun onFrameIconClick()

    fun getTextScanRect(): Rect

    /**
     * Suspends and returns a Deferred that may itself be null, and whose result may also be null.
     */
    suspend fun getOcrResult(): Deferred<HiAiOcrResult?>?

    fun onDestroy()

    fun onViewCreated()
}
