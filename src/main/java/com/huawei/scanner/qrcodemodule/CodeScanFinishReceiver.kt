/*
 * Listens for the QR-code finish broadcast and closes the other activities tracked by
 * ActivityContainer; a null intent or any other action does nothing.
 */
package com.huawei.scanner.qrcodemodule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ActivityContainer

/**
 * do finish for receive
 */
class CodeScanFinishReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == "com.huawei.scanner.intent.action.QRCODE_FINISH") {
            Logger.info("CodeScanFinishReceiver", "start multiscreen and finish all activity")
            ActivityContainer.getInstance().finishOtherActivities()
        }
    }

    companion object {

    }

}
