/*
 * Keeps the fusion-related switches in step. refreshAllSwitchStatus returns at once unless
 * ProductUtils.syncVoiceAssistantState() is true. If the fusion assistant is not enabled, it first
 * clears network connection data, resets the analytics reporter's initialized state and stops
 * ApmsProxy collection. It then asks every switch in a fixed list to update its status.
 * cachOldLocalFusionStatus, called on its own, copies one stored preference string into a field.
 */
package com.huawei.hivisionsupport.fusion

import android.content.Context
import app.draladex.ApmsProxy
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.fusionswitch.FusionImprovementSwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPersonalAdSwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPersonalizeRecommendationSwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPrivacySwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPushInfoSwitch
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.fusion.FusionSwitchJudgeHelper
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.network2.NetWorkKitUtil
import com.huawei.support.fusion.FusionStatusUpdater
import dagger.hilt.android.qualifiers.ApplicationContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class FusionSwitchUpdaterImpl(@ApplicationContext private val context: Context) : FusionStatusRefresher, KoinComponent {
    companion object {
        private const val TAG = "FusionSwitchUpdaterImpl"
    }

    /**
     * 存放融合服务所有需要处理的开关
     */
    private val fusionSwitchList: List<FusionStatusUpdater> = listOf(
        get<FusionPrivacySwitch> { parametersOf(context) },
        get<FusionPersonalAdSwitch>(),
        get<FusionPersonalizeRecommendationSwitch>(),
        get<FusionPushInfoSwitch>(),
        get<FusionImprovementSwitch>()
    )

    /**
     * Holds "" until cachOldLocalFusionStatus runs, which reads "disclaimer_confirmed_new" with ""
     * as the fallback.
     */
    private var oldLocalFusionStatus: String = ""

    override fun cachOldLocalFusionStatus() {
        oldLocalFusionStatus = PreferenceUtil.readString("disclaimer_confirmed_new", "")
    }

    override fun refreshAllSwitchStatus() {
        Logger.logInfo(TAG, "refreshAllSwitchStatus")
        if (!ProductUtils.syncVoiceAssistantState()) {
            Logger.logInfo(TAG, "not fusion version, stop refresh")
            return
        }
        val appContext = BaseAppUtil.getContext()
        // The enabled check uses the context from BaseAppUtil, not the injected context.
        if (!FusionSwitchJudgeHelper.isFusionAssistantEnabled(appContext)) {
            Logger.logInfo(TAG, "fusion version but not agree")
            NetWorkKitUtil.clearConnectData()
            get<HiAnalyticsReporterManager>().resetIsInitialized()
            ApmsProxy.stopApmsCollection()
        }
        // Switches are updated whether or not the assistant is enabled; in the disabled case this
        // comes after the cleanup above.
        fusionSwitchList.forEach {
            it.updateFusionSwitchStatus()
        }
    }
}
