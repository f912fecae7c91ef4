package com.huawei.hitouch.nlpabilitymodule

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.config.CloudAbilityConfig
import com.huawei.scanner.network.grs.GrsProcess

class NlpConfigImpl : NlpConfig {

    companion object {
        private const val APP_NAME = "hiai"
        private const val SERVER_KEY = "ROOT"
        private const val SERVER_NAME = "aiengineNluServices"
    }

    override val isUseCloudAbility: Boolean
        get() = CloudAbilityConfig.isCloudAbilityEnabled()

    override val nlpCloudUrl: String
        // The URL is looked up through GrsProcess with the app context on every read. Nothing is
        // cached here.
        get() = GrsProcess.getInstance().getGrsUrl(BaseAppUtil.getContext(), SERVER_KEY, APP_NAME, SERVER_NAME)
}
