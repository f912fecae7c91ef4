/*
 * Builds a Koin module of reporter factories and hands it out through a getter; each lookup
 * creates a new reporter.
 */
package com.huawei.scanner.doccommon.di

import com.huawei.scanner.doccommon.report.HuashanReporter
import com.huawei.scanner.doccommon.report.MotionReporter
import com.huawei.scanner.doccommon.report.ScanModeReporter
import org.koin.core.module.Module
import org.koin.dsl.module

private val module = module {
    factory {
        HuashanReporter()
    }

    // The page string has to be supplied as a parameter when this reporter is resolved.
    factory { (appPage: String) ->
        ScanModeReporter(appPage)
    }

    factory {
        MotionReporter()
    }
}

fun getCacheModule(): Module {
    return module
}
