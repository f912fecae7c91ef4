/*
 * Starts the operations analytics reporter once the disclaimer is up to date. On the IO dispatcher
 * it fetches the OPERATION server URL from GrsUrlProvider and passes it to the manager's
 * initialize.
 */
package com.huawei.scanner.reporter

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.config.GrsUrlProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * OperationsReport报表初始化
 */
class ReportInitializer {

    /**
     * Must be assigned before initOperationsReport reaches the IO block; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var hiAnalyticsReporterManager: HiAnalyticsReporterManager

    /**
     * 初始化OM上报
     */
    suspend fun initOperationsReport() {
        // Returns early and leaves the manager alone when PreferenceUtil says the disclaimer is
        // not up to date.
        if (!PreferenceUtil.isDisclaimerUpToDate()) {
            Logger.logInfo("ReportInitializer", "initOmReport：isDisclaimerConfirmed is false or is china version")
            return
        }
        // The URL lookup and the initialization run on Dispatchers.IO, and the suspending caller
        // resumes only after both have finished.
        withContext(Dispatchers.IO) {
            val omServerUrl = GrsUrlProvider.getInstance()
                .getHivisionGrsUrl("OPERATION")
            hiAnalyticsReporterManager.initialize(omServerUrl)
        }
    }
}
