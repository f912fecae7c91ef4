/*
 * Koin module that supplies a new VudidFetcher each time one is injected.
 */
@file:JvmName("OpsReportModuleHolder")

package com.huawei.scanner.di2

import com.huawei.scanner.basicmodule.util.opsreport.VudidFetcher
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * OpsReport模块
 *
 */
internal val opsReportHolderModule: Module = module {
    factory { VudidFetcher() }
}
