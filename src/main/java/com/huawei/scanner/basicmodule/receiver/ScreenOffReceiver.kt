/*
 * Registers one receiver for the screen-off broadcast on the application context and forwards each
 * such broadcast to a weakly held listener. registerScreenOffListener creates and registers the
 * receiver, and unregisterScreenOffListener removes it and clears the field, after which
 * registering again is possible.
 */
package com.huawei.scanner.basicmodule.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.lang.ref.WeakReference

/**
 * 广播接收者监听手机息屏状态
 *
 */
class ScreenOffReceiver {
    /**
     * Null means nothing is registered, and this field doubles as the guard against registering
     * twice.
     */
    private var screenOffReceiver: BroadcastReceiver? = null
    private lateinit var mWeakRefScreenOffListener: WeakReference<ScreenOffListener>

    /**
     * 监听手机锁屏
     *
     * @param screenOffListener ScreenOffListener
     */
    fun registerScreenOffListener(screenOffListener: ScreenOffListener) {
        Logger.logInfo("ScreenOnOffReceiver", "registerScreenOffListener")
        // A second call while registered returns here and keeps the first listener, so the new one
        // is ignored.
        if (screenOffReceiver != null) {
            return
        }
        mWeakRefScreenOffListener = WeakReference(screenOffListener)
        screenOffReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                Logger.logInfo("ScreenOnOffReceiver", "intent.getAction():" + intent?.action)
                if (Intent.ACTION_SCREEN_OFF == intent?.action) {
                    // The weak reference may already be cleared, and then the broadcast is dropped
                    // without a call.
                    val listener: ScreenOffListener? = mWeakRefScreenOffListener.get()
                    listener?.onScreenOff()
                } else {
                    Logger.logInfo("ScreenOnOffReceiver", "invalid action")
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        // Registering and unregistering both use the application context, so the receiver stays
        // registered until unregisterScreenOffListener runs.
        val appContext: Context = BaseAppUtil.getContext()
        appContext.registerReceiver(screenOffReceiver, intentFilter)
    }

    /**
     * 取消监听手机锁屏
     *
     */
    fun unregisterScreenOffListener() {
        Logger.logInfo("ScreenOnOffReceiver", "unRegisterScreenOffListener")
        if (screenOffReceiver != null) {
            val appContext: Context = BaseAppUtil.getContext()
            appContext.unregisterReceiver(screenOffReceiver)
            screenOffReceiver = null
        }
    }
}
