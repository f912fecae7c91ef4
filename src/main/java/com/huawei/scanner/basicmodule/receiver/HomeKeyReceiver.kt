package com.huawei.scanner.basicmodule.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.IntentExtraUtils
import org.koin.core.component.KoinComponent

/**
 * Notifies the listener when system dialogs are closed by the Home key or the recent apps key.
 *
 */
class HomeKeyReceiver(private val onSystemKeyPressedListener: OnSystemKeyPressedListener) :
    BroadcastReceiver(), KoinComponent {
    companion object {
        private const val TAG: String = "HomeKeyReceiver"
        /**
         * These constants must match the values the system puts in the "reason" extra.
         */
        const val SYSTEM_DIALOG_CLOSE_REASON_HOME_KEY: String = "homekey"
        const val SYSTEM_DIALOG_CLOSE_REASON_RECENT_KEY: String = "recentapps"
        const val KEY_REASON: String = "reason"
    }

    /**
     * onReceive
     *
     * @param context context of the application
     * @param intent the intent broadcast by the system event
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is logged and ignored, so the listener is never called for it.
        if (intent == null) {
            Logger.logError(TAG, "onReceive. intent is null")
            return
        }
        val action: String? = intent.action
        Logger.logDebug(TAG, "onReceive: action: $action")
        when {
            // Only ACTION_CLOSE_SYSTEM_DIALOGS is handled; every other action falls through to the
            // empty branch.
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action -> {
                // Home键或最近任务键
                val reason: String? = IntentExtraUtils.getStringExtra(intent, KEY_REASON)
                Logger.logInfo(TAG, "system dialog close reason $reason")
                // The listener fires only for the two reasons below; a missing reason or any other
                // value is logged and dropped.
                if (SYSTEM_DIALOG_CLOSE_REASON_HOME_KEY == reason ||
                    SYSTEM_DIALOG_CLOSE_REASON_RECENT_KEY == reason
                ) {
                    onSystemKeyPressedListener.onSystemKeyPressed()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Callback for the Home key or the recent apps key.
     *
     */
    interface OnSystemKeyPressedListener {
        fun onSystemKeyPressed()
    }
}
