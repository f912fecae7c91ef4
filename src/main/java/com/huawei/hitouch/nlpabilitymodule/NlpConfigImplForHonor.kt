/*
 * Takes the NLP config from the device brand and a GRS address lookup; both getters recompute
 * their value on every access rather than caching it.
 */
package com.huawei.hitouch.nlpabilitymodule

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.config.GrsUrlProvider

class NlpConfigImplForHonor : NlpConfig {

    companion object {
        /**
         * required, app_name, constant
         */
        private const val APP_NAME = "hiai"

        /**
         * required, server_key, constant
         */
        private const val SERVER_KEY = "ROOT"

        /**
         * required, server_name
         */
        private const val SERVER_NAME = "aiengineNluServices"
    }

    override val isUseCloudAbility: Boolean
        get() = ProductUtils.isHonorBrand()

    /**
     * Uses the fixed server key, app name and server name; an empty result makes
     * doShortAnalyzeForHonor return null.
     */
    override val nlpCloudUrl: String
        get() = GrsUrlProvider.getInstance()
                .getGrsUrlByIp(BaseAppUtil.getAppContext(), SERVER_KEY, APP_NAME, SERVER_NAME)
}
