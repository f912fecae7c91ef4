/*
 * Builds a compose-message intent from a scanned recipient list and body. A null list gives an
 * empty recipient, and a null body becomes an empty string, so the body extra is never null.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import com.huawei.base.log.Logger

// 此类用于处理短信息
internal class SmsInfoHandler(private val address: Array<String>?, private val body: String?, rect: Rect?) :
    BaseCloudInfoHandler(rect) {

    private fun buildSmsIntentFromArray(
        address: Array<String>?,
        body: String?
    ): Intent {
        // Only element 0 is read, so any further addresses are dropped.
        return buildSmsIntent(
            if (address == null) "" else address[0],
            body
        )
    }

    private fun buildSmsIntent(address: String, body: String?): Intent {
        val smsStr = "smsto:$address"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(smsStr))
        intent.putExtra("sms_body", body ?: "")
        intent.putExtra("compose_mode", true)
        intent.putExtra("QrcodeRect", rect)
        intent.putExtra("qrcodeMode", "sms")
        return intent
    }

    override suspend fun buildIntent(): Intent {
        Logger.logInfo("SmsInfoHandler", "handle")
        return buildSmsIntentFromArray(address, body)
    }
}
