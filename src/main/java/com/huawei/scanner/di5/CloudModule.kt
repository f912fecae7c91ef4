/*
 * Koin module that builds a new CloudDataProcessor for every injection request.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.textdetectmodule.clouddataprocessor.CloudDataProcessor
import org.koin.dsl.module

/**
 * 云侧的KOIN模块
 *
 */
val cloudModule = module {
    factory { CloudDataProcessor() }
}
