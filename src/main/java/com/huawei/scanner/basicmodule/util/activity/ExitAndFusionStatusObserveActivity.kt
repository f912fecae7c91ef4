/*
 * Base activity that registers itself with an exit helper and a fusion-switch helper, both taken
 * from Koin, in onCreate, and unregisters from both in onDestroy.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.koin.android.ext.android.inject

/**
 * required to observe exit signal
 *
 */
open class ExitAndFusionStatusObserveActivity : FragmentActivity() {
    private val exitHelper by inject<ExitHelper>()
    private val fusionSwitchStatusReceiverHelper by inject<FusionSwitchStatusReceiverHelper>()
    /**
     * This flag is set only after the exit receiver is registered, so onDestroy unregisters only
     * what onCreate registered.
     */
    private var isExitReceiverRegisterer = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isExitReceiverRegisterer) {
            exitHelper.registerExitReceiver(this)
            isExitReceiverRegisterer = true
        }
        // The fusion helper checks its own registered flag, so this call has no guard here.
        fusionSwitchStatusReceiverHelper.registerActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isExitReceiverRegisterer) {
            exitHelper.unregisterExitReceiver(this)
        }
        fusionSwitchStatusReceiverHelper.unregisterActivity(this)
    }
}
