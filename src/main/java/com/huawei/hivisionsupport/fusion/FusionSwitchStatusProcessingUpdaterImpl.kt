/*
 * When the fusion assistant switch is off for the given context, it logs and stops the service
 * through a ServiceStopHandler resolved from Koin with that context. When the switch is on, the
 * call does nothing.
 */
package com.huawei.hivisionsupport.fusion

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.ServiceStopHandler
import com.huawei.scanner.fusion.FusionSwitchJudgeHelper
import com.huawei.scanner.fusion.SwitchStatusProcessor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class FusionSwitchStatusProcessingUpdaterImpl : SwitchStatusProcessor, KoinComponent {
    companion object {
        private const val TAG = "FusionSwitchStatusProcessingUpdaterImpl"
    }

    override fun switchStatusProcessing(context: Context) {
        if (context != null && !FusionSwitchJudgeHelper.isFusionAssistantEnabled(context)) {
            Logger.logInfo(TAG, "user stop fusion service, stop process")
            get<ServiceStopHandler> { parametersOf(context) }.stopService(false)
        }
    }
}
