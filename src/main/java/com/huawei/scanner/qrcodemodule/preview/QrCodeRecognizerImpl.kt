/*
 * Decodes a code from a still bitmap. startRecognize optionally crops to the preview rectangle,
 * asks the injected QrCodeIntentExtractor for a result intent, and wraps that intent in
 * CodeScanResultData. The intent travels in a Bundle under "ResultIntent", and its "RequestCode"
 * int extra becomes the result type, or -1 when absent. A Wi-Fi result is re-encoded before
 * wrapping. stopRecognize has nothing to cancel, since no work is kept between calls.
 */
package com.huawei.scanner.qrcodemodule.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import com.huawei.base.log.logError
import com.huawei.base.log.logInfo
import com.huawei.hitouch.codescanbottomsheet.codescan.CodeScanResultData
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeRecognizer
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.qrcodemodule.presenter.QrCodeIntentExtractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 扫码识别实现类
 *
 */
class QrCodeRecognizerImpl : QrCodeRecognizer, KoinComponent {
    private val presenter by inject<QrCodeIntentExtractor>()

    override suspend fun startRecognize(
        bitmap: Bitmap,
        targetPreviewRect: Rect?,
        needCrop: Boolean
    ): CodeScanResultData? {
        val croppedBitmap = cropBitmapIfNeeded(bitmap, targetPreviewRect, needCrop)
        // A null intent means no code was found, and it makes startRecognize return null.
        val intent = presenter.extractIntentFromBitmap(croppedBitmap)

        return parseResultIntent(intent)
    }

    private fun parseResultIntent(resultIntent: Intent?): CodeScanResultData? {
        if (resultIntent == null) {
            logError(TAG, "intent is null!")
            return null
        }
        // The code sheet reads the content as text: a Wi-Fi result goes in its encoded form, as GalleryCallback
        // hands it on.
        (resultIntent.extras?.get("result_content") as? WifiDataInfo)?.let {
            resultIntent.putExtra("result_content", WifiDataInfo.encode(it))
        }
        // The whole intent, extras included, is passed on inside the bundle rather than copied
        // field by field.
        val resultBundle = Bundle().apply {
            putParcelable("ResultIntent", resultIntent)
        }
        val requestType = IntentExtraUtils.getIntExtra(resultIntent,
            "RequestCode", -1)
        return CodeScanResultData(requestType, resultBundle)
    }

    override fun stopRecognize() {
    }

    /**
     * When cropBitmap is false, the source bitmap itself is returned uncropped. Otherwise
     * ImageUtils crops to targetPreviewRect, and the bitmap is taken from its result with get().
     */
    private fun cropBitmapIfNeeded(
        srcBitmap: Bitmap,
        targetPreviewRect: Rect?,
        cropBitmap: Boolean
    ): Bitmap {
        logInfo(TAG, "generateCroppedBitmap")
        if (!cropBitmap) {
            return srcBitmap
        }

        return ImageUtils.cropBitmap(srcBitmap, targetPreviewRect).get()
    }

    companion object {
        private const val TAG = "QrCodeRecognizerImpl"
    }
}
