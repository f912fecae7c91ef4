/*
 * Has the same lifecycle as the other observing base activity, except that onCreate first rejects
 * a launch intent that IntentUtils.hasIntentBomb flags. In that case it finishes the activity
 * before any receiver is registered.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.secure.android.common.intent.IntentUtils
import org.koin.android.ext.android.inject

/**
 * required to observe exit signal
 *
 */
open class ExitAndFusionStatusObserverFragmentActivity : FragmentActivity() {
    private val exitHelper by inject<ExitHelper>()
    private val fusionSwitchStatusReceiverHelper by inject<FusionSwitchStatusReceiverHelper>()
    private var isExitReceiverRegisterer = false
    companion object {
        private const val  TAG : String= "ExitAndFusionStatusObserverFragmentActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On this path the exit flag stays false, so onDestroy skips the exit unregister.
        if (IntentUtils.hasIntentBomb(intent)) {
            Logger.logError(TAG, "intent has oom risk")
            // finish is called only if the activity is not already finishing.
            if (!this.isFinishing) {
                finish()
            }
            return
        }
        if (!isExitReceiverRegisterer) {
            exitHelper.registerExitReceiver(this)
            isExitReceiverRegisterer = true
        }
        fusionSwitchStatusReceiverHelper.registerActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag ties this unregister to a registration that actually happened in onCreate.
        if (isExitReceiverRegisterer) {
            exitHelper.unregisterExitReceiver(this)
        }
        fusionSwitchStatusReceiverHelper.unregisterActivity(this)
    }
}
