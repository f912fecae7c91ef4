package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

/**
 * Shows a barcode number (an ISBN without lookup history) on the text result page.
 */
class BarcodeTextHandler(code: String, rect: Rect?, private val scanStatus: CodeScanStatus) :
    BaseCloudInfoHandler(code, rect) {

    override suspend fun buildIntent(): Intent {
        reportScanResult(codeStr, scanStatus)
        return buildDefaultIntent("text", codeStr, scanStatus)
    }
}
