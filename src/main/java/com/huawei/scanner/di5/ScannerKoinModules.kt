/*
 * Holds the Koin module that ScannerModuleConfig fills, without eager creation.
 */
package com.huawei.scanner.di5

import org.koin.dsl.module
import org.koin.core.module.Module

object ScannerKoinModules {
    val module: Module = module(false, ScannerModuleConfig)
}
