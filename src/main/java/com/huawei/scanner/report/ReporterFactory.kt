/*
 * Builds the reporter list for the reporting framework: platform reporters chosen by two EMUI
 * version checks, followed by the injected analytics reporter.
 */
package com.huawei.scanner.report

import com.huawei.base.log.Logger
import com.huawei.base.report.BigDataReporter
import com.huawei.base.report.HiViewReporter
import com.huawei.base.report.Reporter
import com.huawei.base.report.ReporterProvider
import com.huawei.base.report.ReporterUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReporterFactory : ReporterProvider, KoinComponent {
    override fun getReporters(): ArrayList<Reporter> {
        val reporters: ArrayList<Reporter> = ArrayList<Reporter>()
        // Each version check is evaluated on its own, and the list order is HiView, then BigData,
        // then analytics.
        if (ReporterUtil.isEmuiAtLeast25()) {
            Logger.logInfo("UeReporterFactory", "create HiViewReporter")
            reporters.add(HiViewReporter())
        }
        if (ReporterUtil.isEmuiBelow25()) {
            Logger.logInfo("UeReporterFactory", "create BigDataReporter")
            reporters.add(BigDataReporter())
        }
        // The reporter is resolved from Koin when it is first read on the next line, and a new
        // list is built on every call.
        val hiAnalyticsReporter: HiAnalyticsReporterManager by inject()
        reporters.add(hiAnalyticsReporter)
        return reporters
    }
}
