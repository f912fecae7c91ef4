/*
 * Registers NotificationController with Koin as a factory, a fresh instance per lookup.
 */
package com.huawei.common.pushkit

import org.koin.dsl.module

val pushKitModule = module {
    factory { NotificationController() }
}
