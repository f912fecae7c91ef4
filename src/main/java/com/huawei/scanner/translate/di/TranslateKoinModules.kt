/*
 * Registers the translation request classes with Koin. The handler, the config service and the
 * cloud request are created new on each injection, while a single PicTranslateRequestWrapper is
 * shared by all of them.
 */
package com.huawei.scanner.translate.di

import com.huawei.scanner.network.service.ConfigService
import com.huawei.scanner.picTranslate.request.PicTranslateCloudRequest
import com.huawei.scanner.picTranslate.request.PicTranslateRequestHandler
import com.huawei.scanner.picTranslate.request.PicTranslateRequestWrapper
import org.koin.dsl.module

/**
 * 模块管理注入koin
 *
 */
val koinModule = module {
    factory { PicTranslateRequestHandler() }
    factory { ConfigService() }
    factory { PicTranslateCloudRequest() }
    single { PicTranslateRequestWrapper() }
}
