/*
 * Koin module holding two app-wide singletons, created on first lookup and then reused by every
 * later lookup.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.classify3.ClassifyEngineHandler
import com.huawei.scanner.navigation.bar.FoldingScreenStateHolder
import org.koin.dsl.module

/**
 * 扫一扫的KOIN模块
 *
 */
val scannerSingleModule = module {
    single {
        ClassifyEngineHandler()
    }
    single { FoldingScreenStateHolder() }
}
