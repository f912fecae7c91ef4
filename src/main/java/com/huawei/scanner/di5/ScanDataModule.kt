/*
 * Koin module creating a fresh ReportInitializer for every request.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.reporter.ReportInitializer
import org.koin.core.module.Module
import org.koin.dsl.module

val scanDataModule: Module = module {
    factory { ReportInitializer() }
}
