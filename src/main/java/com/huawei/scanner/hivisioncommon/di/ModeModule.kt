/*
 * Koin module that makes a new MenuFactory for each injection, since it is a factory.
 */
package com.huawei.scanner.hivisioncommon.di

import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import org.koin.dsl.module

val modeModule = module {
    factory {
        MenuFactory()
    }
}
