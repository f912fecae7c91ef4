/*
 * Receives the quick-pay mistrigger broadcast and reports it as a page exit to the
 * NegativeStatusManager from Koin; any other action, or a null intent, is ignored.
 */
package com.huawei.scanner.quickpay.awareness

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class NegativeAwarenessReceiver : BroadcastReceiver(), KoinComponent {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.huawei.scanner.intent.action.HIVISION_MISTRIGGER_QUICKPAY") {
            get<NegativeStatusManager>().onPageExit()
        }
    }
}
