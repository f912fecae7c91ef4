package com.huawei.hitouch.hiactionserviceclient

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin keeps one shared client, built with the application context.
 */
val hiActionServiceClientModule = module {
    single { HiActionServiceClient(androidContext()) }
}
