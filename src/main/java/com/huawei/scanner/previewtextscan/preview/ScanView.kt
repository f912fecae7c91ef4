/*
 * Declares what a presenter can ask of the scan screen: the text-scan area's bounds, the OCR
 * result page, icons and tips, tracking data drawn over the preview, and per-device layout.
 * PreviewScanView implements it over a view hierarchy.
 */
package com.huawei.scanner.previewtextscan.preview

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import com.huawei.scanner.previewtextscan.tracking.TrackingPointWrapperData

interface ScanView {
    fun getTextScanRect(): Rect

    fun showOcrResult(view: ViewGroup)

    fun getUserInputPointView(): View

    fun getOcrResultContainer(): ViewGroup

    fun isOcrResultShown(): Boolean

    fun hideOcrResultPage()

    fun setFrameIconEnabled(enabled: Boolean)

    /**
     * When rect is omitted, a new empty TrackingPointWrapperData is passed.
     */
    fun drawPreview(image: Bitmap?, rect: TrackingPointWrapperData = TrackingPointWrapperData())

    fun enableScanIcon()

    fun disableScanIcon()

    fun showFrameIcon()

    fun hideFrameIcon()

    fun showInputMethodTips()

    fun hideInputMethodTips()

    fun showNetWorkTips()

    fun hideNetWorkTips()

    fun getCameraPreviewView(): PreviewView

    fun hideCameraSourceSurfaceCover()

    fun destroy()

    fun setPresenter(presenter: ScanPresenter)

    fun setTipsAllowed(allowed: Boolean)

    fun adjustLayoutForDevice()

    fun initView()
}
