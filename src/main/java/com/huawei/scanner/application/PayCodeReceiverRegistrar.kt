/*
 * Registers a NegativeAwarenessReceiver at runtime for the quick-pay mistrigger action. Each call
 * creates and registers a new receiver instance, and nothing in this class unregisters it.
 */
package com.huawei.scanner.application

import android.content.Context
import android.content.IntentFilter
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.awareness.NegativeAwarenessReceiver

/**
 * PayCode Receiver Registrar
 */
class PayCodeReceiverRegistrar {

    /**
     * register NegativeAwarenessReceiver
     *
     * @param context context
     */
    fun register(context: Context) {
        Logger.logInfo("PayCodeExitReceiver", "register NegativeAwarenessReceiver china start")
        // Because a broadcast permission is passed, only senders holding CALL_PAYMENT_QRCODE reach
        // the receiver. The null handler runs onReceive on the main thread.
        context.registerReceiver(
            NegativeAwarenessReceiver(),
            IntentFilter("com.huawei.scanner.intent.action.HIVISION_MISTRIGGER_QUICKPAY"),
            "com.huawei.scanner.permission.CALL_PAYMENT_QRCODE",
            null
        )
        Logger.logInfo("PayCodeExitReceiver", "register NegativeAwarenessReceiver china end")
    }
}
