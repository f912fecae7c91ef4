/*
 * Registers Koin factories, so each lookup of ScannerService, ConfigService, an HttpClient builder
 * or ApiService creates a new instance.
 */
package com.huawei.scanner.di3

import com.huawei.hms.network.httpclient.HttpClient
import com.huawei.scanner.network.ApiService
import com.huawei.scanner.network.service.ConfigService
import com.huawei.scanner.network.service.ScannerService
import org.koin.dsl.module

val module = module {
    factory { ScannerService() }
    factory { ConfigService() }
    factory { HttpClient.Builder() }

    // apiservice
    factory { ApiService() }
}
