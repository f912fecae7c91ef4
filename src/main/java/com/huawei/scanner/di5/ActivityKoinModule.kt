/*
 * Registers one ArOcrTouchPointHolder per Koin container, so every injection point shares the same
 * holder.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.basicmodule.util.activity.ArOcrTouchPointHolder
import org.koin.core.module.Module
import org.koin.dsl.module

val activityKoinModule: Module = module {
    single<ArOcrTouchPointHolder> {
        ArOcrTouchPointHolder()
    }
}
