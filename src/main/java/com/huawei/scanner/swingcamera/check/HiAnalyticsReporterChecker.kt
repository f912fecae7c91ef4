/*
 * Sets up analytics reporting when initReportConfig finds the disclaimer current. It fetches the
 * operation server URL and initializes the manager on the IO dispatcher, suspending the caller
 * until both steps finish. hiAnalyticsReporterManager must be assigned before the call.
 */
package com.huawei.scanner.swingcamera.check

import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.config.GrsUrlProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HiAnalyticsReporterChecker {

    public lateinit var hiAnalyticsReporterManager: HiAnalyticsReporterManager

    public suspend fun initReportConfig() {
        // Without an up-to-date disclaimer the reporter is reset instead of being configured
        if (!PreferenceUtil.isDisclaimerUpToDate()) {
            hiAnalyticsReporterManager.resetIsInitialized()
            return
        }
        withContext(Dispatchers.IO) {
            val omServerUrl = GrsUrlProvider.getInstance().getHivisionGrsUrl("OPERATION")
            hiAnalyticsReporterManager.initialize(omServerUrl)
        }
    }
}
