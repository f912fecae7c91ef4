/*
 * Registers a caller-supplied BroadcastReceiver for ACTION_CLOSE_SYSTEM_DIALOGS and unregisters it
 * later. isHomeKeyReceiverRegistered records whether a registration is active, which makes
 * repeated register calls harmless and makes unregister do nothing when nothing is registered. The
 * flag does not record which receiver or context was used, so the same pair must be passed to both
 * calls.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.huawei.base.log.Logger

/**
 * Home键事件管理器
 *
 */
public class HomeKeyRegisterReceiverManager {
    internal var isHomeKeyReceiverRegistered: Boolean = false

    /**
     * registerHomeKeyBroadcast
     *
     * @param context Context
     * @param homeKeyReceiver BroadcastReceiver
     */
    public fun registerHomeKeyBroadcast(context: Context, homeKeyReceiver: BroadcastReceiver) {
        // A second register while already registered returns early, so the receiver is never
        // registered twice.
        if (isHomeKeyReceiverRegistered) {
            return
        }

        val homeFilter = IntentFilter()
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // The platform sends ACTION_CLOSE_SYSTEM_DIALOGS when system dialogs should close, for
        // example when the home key is pressed.
        context.registerReceiver(homeKeyReceiver, homeFilter)
        isHomeKeyReceiverRegistered = true
        Logger.logDebug(TAG, "HomeKeyReceiver registered")
    }

    /**
     * unregisterHomeKeyBroadcast
     *
     * @param context Context
     * @param homeKeyReceiver BroadcastReceiver
     */
    public fun unregisterHomeKeyBroadcast(context: Context, homeKeyReceiver: BroadcastReceiver) {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the flag check avoids that call.
        if (isHomeKeyReceiverRegistered) {
            context.unregisterReceiver(homeKeyReceiver)
            isHomeKeyReceiverRegistered = false
        }
        Logger.logDebug(TAG, "HomeKeyReceiver unregistered")
    }

    companion object {
        private const val TAG = "HomeKeyRegisterReceiverManager"
    }
}
