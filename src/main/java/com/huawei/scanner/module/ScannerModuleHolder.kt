/*
 * Koin module that builds a new FeatureController on each request from a FeatureDelegate that
 * callers must pass as a parameter; getModule returns this one shared module.
 */
package com.huawei.scanner.module

import com.huawei.scanner.feature.FeatureController
import com.huawei.scanner.feature.FeatureDelegate
import org.koin.core.module.Module
import org.koin.dsl.module

private val module: Module = module {
    factory { (delegate: FeatureDelegate) -> FeatureController(delegate) }
}

fun getModule(): Module {
    return module
}
