/*
 * Registers the three classes as Koin factories, so each lookup builds a new instance.
 */
package com.huawei.common.fastview

import org.koin.dsl.module

val fastViewModule = module {
    factory<FastViewEngineWrapper> { FastViewEngineWrapper() }
    factory {
        JsDownloader()
    }

    factory {
        FastViewCreator()
    }
}
