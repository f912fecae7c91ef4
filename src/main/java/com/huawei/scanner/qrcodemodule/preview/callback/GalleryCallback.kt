/*
 * Forwards gallery recognition results to the event bus of a preview presenter held through a weak
 * reference, so this callback does not keep the presenter alive. Intent results are cleaned and
 * re-encoded before posting, while text results are posted unchanged. If the presenter has been
 * collected or has no bus, the result is logged and dropped.
 */
package com.huawei.scanner.qrcodemodule.preview.callback

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo
import com.huawei.scanner.qrcodemodule.presenter.IQrcodeProcessor
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import java.lang.ref.WeakReference

/**
 * 图库识别回调
 *
 */
class GalleryCallback(qrCodePresenter: QrCodePreviewPresenter) : IQrcodeProcessor.ResultHandler {
    private val presenterRef = WeakReference(qrCodePresenter)

    override fun onResultIntent(intent: Intent) {
        val rxbus = this.presenterRef.get()?.eventBus
        if (rxbus == null) {
            Logger.logError(TAG, "onSuccessAction mRxBus is null!")
            return
        }
        // The scan status extra is removed before posting, so receivers of this intent never see
        // it.
        intent.removeExtra("scanQrCodeStatus")
        val resultContent = intent.extras?.get("result_content")

        // A WifiDataInfo object is replaced under the same key by its encoded form, and any other
        // content type is posted as it is.
        if (resultContent is WifiDataInfo) {
            intent.putExtra(
                "result_content",
                WifiDataInfo.encode(resultContent)
            )
        }
        rxbus.post(intent)
    }

    override fun onResultText(otherInfo: String) {
        val rxbus = presenterRef.get()?.eventBus
        if (rxbus == null) {
            Logger.logError(TAG, "onOtherAction mRxBus is null!")
            return
        }
        rxbus.post(otherInfo)
    }

    companion object {
        private const val TAG = "GalleryCallback"
    }
}
