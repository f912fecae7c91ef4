/*
 * Koin module that wires the shared reporting services. ReporterManager and ReportScheduler are
 * singletons, so every injection site shares one instance. The reporter provider, the analytics
 * config factory and each reporter are factories, built fresh on every request.
 */
@file:JvmName("CommonModuleHolder")

package com.huawei.scanner.di2

import com.huawei.base.report.ReporterManager
import com.huawei.base.report.ReportScheduler
import com.huawei.base.report.ReporterProvider
import com.huawei.scanner.report.ReporterFactory
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsConfigFactory
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsConfigProvider
import com.huawei.scanner.basicmodule.util.report.OperationReporter
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.reporting.RiskControlReporter
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 公共模块
 */
internal val commonModule: Module = module {
    // Bound to the ReporterProvider interface, so callers must request that type rather than
    // ReporterFactory.
    factory<ReporterProvider> { ReporterFactory() }

    single<ReporterManager> {
        ReporterManager()
    }

    single<ReportScheduler> {
        ReportScheduler()
    }

    factory<HiAnalyticsConfigFactory> { HiAnalyticsConfigProvider() }

    factory<RiskControlReporter> { RiskControlReporter() }

    factory<AbilityReporter> { AbilityReporter() }

    // With no explicit type, this binding is resolved as OperationReporter itself.
    factory { OperationReporter() }
}
