/*
 * Builds the intent that passes an activation code to the eSIM manager, aimed at one package, with
 * the code as plain text.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.base.log.Logger

/**
 * Hands an eSIM activation code to the device's eSIM manager.
 */
class LinkHandler(code: String, rect: Rect?) : BaseCloudInfoHandler(code, rect) {

    override suspend fun buildIntent(): Intent {
        Logger.logInfo(TAG, "handle")
        val intent = Intent(ACTION_MANAGE_EMBEDDED_SUBSCRIPTIONS)
        // Naming the package sends the action to that app alone rather than to any other handler
        // of it.
        intent.`package` = ESIM_MANAGER_PACKAGE
        intent.putExtra(Intent.EXTRA_TEXT, codeStr)
        intent.putExtra("QrcodeRect", rect)
        intent.putExtra("qrcodeMode", "esim")
        return intent
    }

    companion object {
        private const val TAG = "LinkHandler"
        private const val ACTION_MANAGE_EMBEDDED_SUBSCRIPTIONS = "android.telephony.euicc.action.MANAGE_EMBEDDED_SUBSCRIPTIONS"
        private const val ESIM_MANAGER_PACKAGE = "com.huawei.esimmanager"
    }
}
