/*
 * Turns off reporting for the HiAnalytics default instance and logs the call. HiAnalyticsReporter
 * calls it at the end of every initBuilder.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import com.huawei.base.log.Logger
import com.huawei.hianalytics.process.HiAnalyticsManager

/**
 * hi analytic reporter switcher
 *
 */
object HiAnalyticReporterSwitcher {

    /**
     * disable hi analytic
     *
     */
    fun disableHiAnalytic() {
        Logger.logInfo("HiAnalyticReporterSwitcher", "disableHiAnalytic")
        HiAnalyticsManager.disableDefaultInstanceReport()
    }
}
