/*
 * Relays recognition events from the QR processor to a preview presenter held through a weak
 * reference, covering zoom, errors, preview start and stop, and result display. onAutoZoom and
 * onError both set the capture controller's next-image flag to true once they have handled the
 * event. Image reports go to an injected ReportPoster and failure toasts to an injected CodeToast.
 * Every presenter access does nothing when the presenter has been collected.
 */
package com.huawei.scanner.qrcodemodule.preview.callback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import app.cloud.photo.ReportPoster
import com.huawei.base.log.Logger
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.presenter.IQrcodeProcessor
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import com.huawei.scanner.qrcodemodule.view.CodeToast
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.ref.WeakReference

/**
 * 二维码识别回调
 *
 */
class RecognitionCallback(qrCodePresenter: QrCodePreviewPresenter) :
    IQrcodeProcessor.IRecognitionCallback,
    KoinComponent {
    companion object {
        private const val TAG = "RecognitionCallback"
        private const val RECOGNISE_FAILED = 103
    }

    private val presenterRef = WeakReference(qrCodePresenter)
    /**
     * Resolved lazily through Koin on first use, so a missing binding only fails when an image is
     * first posted.
     */
    private val processor: ReportPoster by inject()

    private val dialog: CodeToast by inject()

    private fun showRecognitionFailedDialog(activity: Activity) {
        val message = activity.getString(R.string.recognise_gallery_failed)
        dialog.showToast(activity, message)
    }

    override fun onAutoZoom(zoomRatio: Float) {
        // Without a controller nothing happens, not even the zoom change; the presenter is read
        // again below and may be gone by then, in which case only the flag is set.
        val captureController = presenterRef.get()?.captureController ?: return
        presenterRef.get()?.setZoomRatio(zoomRatio)
        captureController.setNextImageEnabled(true)
    }

    override fun onError(errorCode: Int) {
        Logger.logInfo(TAG, "recognise error")
        // Only RECOGNISE_FAILED shows a toast, and runOnUiThread makes it appear on the UI thread
        // whatever thread reports the error.
        if (errorCode == RECOGNISE_FAILED) {
            val activity = presenterRef.get()?.getActivity()
            if (activity != null) {
                activity.runOnUiThread { showRecognitionFailedDialog(activity) }
            }
        }
        // Runs for every error code, so the next image is enabled even when no toast is shown.
        presenterRef.get()?.captureController?.setNextImageEnabled(true)
    }

    override fun onNextImage(enabled: Boolean) {
        presenterRef.get()?.captureController?.setNextImageEnabled(enabled)
    }

    override fun onPostCodeImage(reportData: String, bitmap: Bitmap) {
        processor.postImage(reportData, bitmap)
    }

    override fun setPreviewStatus(status: Boolean) {
        Logger.logInfo(TAG, "setPreviewStatus")
        // true starts the QR flow and then the animation; false stops them in the same order.
        if (status) {
            presenterRef.get()?.let {
                it.startQrcodeFlow()
                it.startAnimation()
            }
        } else {
            presenterRef.get()?.let {
                it.stopQrcodeFlow()
                it.stopAnimation()
            }
        }
    }

    override fun showCodeSelectView(codeScanInfo: Intent) {
        presenterRef.get()?.showResultView(codeScanInfo)
    }
}
