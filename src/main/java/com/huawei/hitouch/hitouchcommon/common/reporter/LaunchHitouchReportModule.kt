/*
 * Registers HitouchLaunchAndExitReporter as a Koin singleton, so every injection shares one
 * instance.
 */
package com.huawei.hitouch.hitouchcommon.common.reporter

import org.koin.core.module.Module
import org.koin.dsl.module

val lauchHitouchModule: Module = module {
    single { HitouchLaunchAndExitReporter() }
}
