/*
 * Uploads the image of a scanned code together with a payload built from the scan type, unless a
 * guard skips it. report maps the type string to an id and builds the payload before any guard
 * runs. It then returns early for a debounced duplicate, for a gallery entry, or for result code
 * 121. A ready bitmap is uploaded as is; otherwise a raw YUV frame is converted first, and with
 * neither nothing is sent. The class keeps no state between calls.
 */
package com.huawei.scanner.qrcodemodule.report2

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.YUVUtil
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil
import com.huawei.scanner.qrcodemodule.presenter.factories.QrCodeImageInfo
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ScenarioPayloads

class ImageReporter {

    fun report(type: String, qrCodeImageInfo: QrCodeImageInfo, codeScanStatus: CodeScanStatus) {
        val scenarioPayloads = ScenarioPayloads
        val typeId = scenarioPayloads.mapScanTypeToId(type)
        val codeValuePayloads = scenarioPayloads.buildCodeValuePayload(typeId, null)
        Logger.logInfo("BaseInfoHandler", "typeId: $typeId")
        // Compares the last action time with now; inside the debounce window the scan counts as a
        // duplicate and nothing is uploaded.
        if (
            CodeModuleUtil.isWithinDebounce(CodeModuleUtil.getLastActionTime(), System.currentTimeMillis())
        ) {
            Logger.logInfo("CloudImageUploader", "report code is duplicate")
            return
        }
        if (AlipayCodeUtil.isFromGallery()) {
            Logger.logInfo("CloudImageUploader", "enter is gallery")
            return
        }
        // 121: scan entered from HiTouch
        if (codeScanStatus.resultCode == 121) {
            Logger.logInfo("CloudImageUploader", "enter is hitouch")
            return
        }
        // A ready bitmap wins over the raw frame, so the YUV conversion only runs when no bitmap
        // is present.
        if (qrCodeImageInfo.bitmap != null) {
            AlipayCodeUtil.uploadImage(codeValuePayloads, qrCodeImageInfo.bitmap)
        } else {
            // No bitmap and no frame means a silent return with nothing uploaded.
            val frame = qrCodeImageInfo.byteArray ?: return
            // Uses the image info's width and height to read the frame, so they must describe that
            // frame.
            val bitmap = YUVUtil.yuvToBitmapDefault(frame, qrCodeImageInfo.width, qrCodeImageInfo.height)
            AlipayCodeUtil.uploadImage(codeValuePayloads, bitmap)
        }
    }
}
