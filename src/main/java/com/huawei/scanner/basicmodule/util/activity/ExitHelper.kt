package com.huawei.scanner.basicmodule.util.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * required to observe exit signal
 *
 */
class ExitHelper {
    /**
     * Holds only the most recently registered receiver; registering again replaces it, and
     * unregister removes only that one.
     */
    private lateinit var exitBroadcast: ExitReceiver

    class ExitReceiver(private val activity: Activity) : BroadcastReceiver() {
        /**
         * 收到退出广播时关闭Activity
         *
         * @param context 接收广播的上下文
         *
         * @param intent 退出广播
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // Finishes the activity the receiver was built with, whatever context or intent
            // arrives; the filter limits it to the exit action.
            activity?.finish()
        }
    }

    /**
     * register exit receiver.
     *
     * @param context to get broadcast
     */
    fun registerExitReceiver(context: Activity) {
        // Through LocalBroadcastManager, only exit broadcasts sent inside this process reach the
        // receiver.
        val filter = IntentFilter("com.huawei.hitouch.auto.exit")
        exitBroadcast = ExitReceiver(context)
        // 获取本地广播实例，注册/发送广播
        val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
        // 注册本地广播监听，监听退出广播
        localBroadcastManager.registerReceiver(exitBroadcast, filter)
    }

    /**
     * unregister exit receiver.
     *
     * @param context to get broadcast
     */
    fun unregisterExitReceiver(context: Activity) {
        // This must follow registerExitReceiver, because reading the lateinit field first throws
        // UninitializedPropertyAccessException.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(exitBroadcast)
    }
}
