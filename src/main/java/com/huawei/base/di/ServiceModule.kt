/*
 * Registers FlagHolder as a Koin singleton, shared by every injection.
 */
package com.huawei.base.di

import com.huawei.base.util.FlagHolder
import org.koin.dsl.module

val serviceModule = module {
    single<FlagHolder> {
        FlagHolder()
    }
}
