/*
 * Koin module that makes a new QrCodeAvailability for each injection, since it is a factory.
 */
package com.huawei.scanner.hivisioncommon.config

import org.koin.dsl.module

val qrCodeModule = module {
    factory {
        QrCodeAvailability()
    }
}
