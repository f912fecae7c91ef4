package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus

/**
 * An alphanumeric code (a waybill or a product number) is looked up in the cloud rules first;
 * without a match it is shown as text.
 */
class AlphanumericInfoHandler(
    private val cloudInfoHandler: CloudInfoHandler,
    text: String,
    private val scanStatus: CodeScanStatus
) : BaseCloudInfoHandler(text, null) {

    override fun canHandle(): Boolean = cloudInfoHandler.canHandle()

    override suspend fun handle(): Intent? {
        val cloudIntent = if (canHandle()) cloudInfoHandler.handle() else null
        return cloudIntent ?: buildDefaultIntent("text", text, scanStatus)
    }
}
