package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

/**
 * Opens the product result page, which looks the barcode up for product information and prices.
 */
class ProductInfoHandler(productCode: String, rect: Rect?, private val scanStatus: CodeScanStatus) :
    BaseCloudInfoHandler(productCode, rect) {

    override suspend fun buildIntent(): Intent {
        reportCodeScanSuccess("product", scanStatus)
        return buildDefaultIntent("product", codeStr, scanStatus)
    }
}
