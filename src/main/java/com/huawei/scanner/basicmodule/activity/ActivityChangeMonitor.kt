/*
 * Relays activity lifecycle events from the system notifier to an ActivityChangeListener on the
 * main thread. startMonitor hands the caller's listener to a lazily resolved
 * ActivityChangeNotifier, registers it for "activityLifeState" events and clears its stopped flag.
 * Each event Bundle must carry a non-empty "state" string and a "comp" ComponentName. Valid events
 * are posted to the main looper, where only "onResume" and "onPause" reach the listener.
 * stopMonitor unregisters the notifier and sets stopped, so any later event is dropped.
 */
package com.huawei.scanner.basicmodule.activity

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.huawei.android.app.ActivityManagerEx
import com.huawei.android.app.IHwActivityNotifierEx
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * 监听生命周期变化的类
 */
class ActivityChangeMonitor : KoinComponent {

    /**
     * Resolved from Koin on first use and then reused, so startMonitor and stopMonitor always act
     * on the same notifier object.
     */
    private val notifierLazy = lazy(KoinPlatformTools.defaultLazyMode()) {
        get<ActivityChangeNotifier>()
    }

    private val notifier: ActivityChangeNotifier
        get() {
            return notifierLazy.value
        }

    /**
     * Must be assigned before startMonitor, which copies it into the notifier; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var activityChangeListener: ActivityChangeListener

    /**
     * 注册监听
     */
    fun startMonitor() {
        Logger.logInfo(TAG, "startMonitor")
        notifier.activityChangeListener = activityChangeListener
        // The notifier is registered first and only then marked active.
        ActivityManagerEx.registerHwActivityNotifier(notifier, "activityLifeState")
        notifier.stopped = false
    }

    /**
     * 取消监听
     */
    fun stopMonitor() {
        Logger.logBegin(TAG, "stopMonitor start")
        ActivityManagerEx.unregisterHwActivityNotifier(notifier)
        // Set after unregistering, so an event still arriving during teardown is ignored in call.
        notifier.stopped = true
        Logger.logEnd(TAG, "stopMonitor end")
    }

    /**
     * 监听类
     */
    class ActivityChangeNotifier : IHwActivityNotifierEx() {

        @Volatile
        var stopped = false

        /**
         * Posts to the main looper, so listener callbacks always run on the main thread, whatever
         * thread call runs on.
         */
        private val handler = Handler(Looper.getMainLooper())

        lateinit var activityChangeListener: ActivityChangeListener

        /**
         * 生命周期回调
         */
        override fun call(extra: Bundle?) {
            if (extra == null) {
                Logger.logError(TAG, "call extra null!")
                return
            }
            if (stopped) {
                Logger.logError(TAG, "already stopped, ignore event!")
                return
            }
            val state = extra.getString("state")
            val comp = extra.getParcelable<ComponentName>("comp")
            Logger.logInfo(TAG, "state is $state, component is $comp")
            // An empty or null state, or a missing component, ends the event here without a
            // dispatch.
            if (TextUtils.isEmpty(state) || comp == null) {
                Logger.logError(TAG, "state or component error!")
                return
            }
            // stopped is checked before posting, so an event already queued here still reaches the
            // listener after stopMonitor.
            handler.post {
                dispatchState(state, this, comp)
            }
        }

        companion object {
            /**
             * Any state other than "onResume" or "onPause" falls through both branches and is
             * dropped.
             */
            private fun dispatchState(state: String?, notifier: ActivityChangeNotifier, comp: ComponentName) {
                if ("onResume" == state) {
                    notifier.activityChangeListener.onResume(comp)
                } else if ("onPause" == state) {
                    notifier.activityChangeListener.onPause(comp)
                }
            }
        }
    }

    /**
     * 生命周期监听接口
     */
    interface ActivityChangeListener {
        fun onResume(comp: ComponentName)

        fun onPause(comp: ComponentName)
    }

    companion object {
        private const val TAG = "ActivityChangeMonitor"
    }
}
