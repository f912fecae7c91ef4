/*
 * Reacts to a change of the fusion assistant switch by reading whether it is enabled and
 * refreshing all switch states. It then replays the matching privacy click, OK or Cancel, with the
 * same intent. The click listener and the refresher both come from Koin, with the activity as
 * their parameter.
 */
package com.huawei.hivisionsupport.fusion

import android.app.Activity
import android.content.Intent
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.fusion.FusionSwitchJudgeHelper
import com.huawei.support.fusion.FusionSwitchHandler
import com.huawei.support.fusion.click.FusionClickListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class FusionSwitchHandlerImpl : FusionSwitchHandler, KoinComponent {

    companion object {
        private const val TAG = "FusionSwitchHandlerImpl"
    }

    override fun handleSwitchStatusChanged(intent: Intent, activity: Activity) {
        // The enabled state is read before refreshAllSwitchStatus runs, and that earlier value
        // decides which click is replayed.
        val isFusionEnabled = FusionSwitchJudgeHelper.isFusionAssistantEnabled(activity)
        val fusionClickListener = get<FusionClickListener> {
            parametersOf(activity)
        }
        get<FusionStatusRefresher> { parametersOf(activity)
        }.refreshAllSwitchStatus()
        if (isFusionEnabled) {
            fusionClickListener.processFusionClickOk(intent)
        } else {
            fusionClickListener.processFusionClickCancel(intent)
        }
    }
}
