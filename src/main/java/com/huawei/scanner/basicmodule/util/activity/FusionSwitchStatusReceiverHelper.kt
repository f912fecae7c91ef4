/*
 * Keeps at most one receiver per helper for a privacy-statement-changed broadcast, and registers
 * it on a given activity. On each broadcast the receiver gets a FusionStatusRefresher from Koin,
 * built with that activity. It caches the old status, refreshes all switch states and then passes
 * the activity to a SwitchStatusProcessor. registerActivity and unregisterActivity gate this work
 * on a flag, and they skip it entirely on e-ink screens or when a package check matches.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.fusion.SwitchStatusProcessor
import com.huawei.scanner.common2.ProductUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * required to manage FusionSwitchStatusReceiver
 *
 */
class FusionSwitchStatusReceiverHelper : KoinComponent {
    private lateinit var fusionSwitchStatusBroadCast: FusionSwitchStatusReceiver

    /**
     * The flag is true between a registerActivity that passes its checks and the matching
     * unregisterActivity. It blocks a second registration and blocks an unregister when nothing is
     * registered.
     */
    private var isRegistered = false

    class FusionSwitchStatusReceiver(private val activity: Activity) : BroadcastReceiver(), KoinComponent {

        /**
         * 收到隐私声明变更广播时，刷新并处理信息融合开关状态
         *
         * @param context 接收广播的上下文
         *
         * @param intent 隐私声明变更广播
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.logInfo("FusionSwitchStatusReceiverHelper", "FusionSwitchStatusReceiver")
            // This is resolved on each broadcast with the stored activity, so the receiver keeps
            // that activity referenced until it is unregistered.
            val inputHotWordFusionStatus = get<FusionStatusRefresher> { parametersOf(activity) }
            // 信息融合一级开关状态刷新
            inputHotWordFusionStatus.cachOldLocalFusionStatus()
            // The cache call comes before this refresh, so what it stores is the state from before
            // the refresh.
            inputHotWordFusionStatus.refreshAllSwitchStatus()
            val switchStatusInstance = get<SwitchStatusProcessor>()
            // 信息融合一级开关状态处理
            switchStatusInstance.switchStatusProcessing(activity)
        }
    }

    /**
     * register fusion switch status receiver.
     *
     * @param activity used to context
     */
    private fun registerReceiver(activity: Activity) {
        val intentFilter = IntentFilter("com.huawei.vassistant.privacystatement_changed")
        fusionSwitchStatusBroadCast = FusionSwitchStatusReceiver(activity);
        // The receiver is registered on the activity itself, so it must later be unregistered
        // through that same activity.
        activity.registerReceiver(fusionSwitchStatusBroadCast, intentFilter)
    }

    /**
     * unregister fusion switch status receiver.
     *
     * @param activity used to context
     */
    private fun unregisterReceiver(activity: Activity) {
        activity.unregisterReceiver(fusionSwitchStatusBroadCast)
    }

    /**
     * register Fusion Switch Status Receiver Activity
     *
     */
    fun registerActivity(activity: Activity?) {
        Logger.logInfo("FusionSwitchStatusReceiverHelper", "registerFusionSwitchStatusReceiverActivity $isRegistered")
        if (isRegistered || activity == null || ProductUtils.isEinkScreen()
            || isAppPackage(BaseAppUtil.getContext(), "com.huawei.scanner.kidwatch")) {
            return
        }
        isRegistered = true
        registerReceiver(activity)
    }

    /**
     * unRegister Fusion Switch Status Receiver Activity
     *
     */
    fun unregisterActivity(activity: Activity?) {
        Logger.logInfo("FusionSwitchStatusReceiverHelper", "unRegisterFusionSwitchStatusReceiverActivity $isRegistered")
        // Uses the same exclusions as registerActivity, so on excluded devices or packages neither
        // side touches the receiver.
        if (!isRegistered || activity == null || ProductUtils.isEinkScreen()
            || isAppPackage(BaseAppUtil.getContext(), "com.huawei.scanner.kidwatch")) {
            return
        }
        unregisterReceiver(activity)
        isRegistered = false
    }
}
