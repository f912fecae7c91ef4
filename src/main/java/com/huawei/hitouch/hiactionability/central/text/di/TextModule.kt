/*
 * Koin module that creates a fresh OcrRequestWrapper for every injection.
 */
package com.huawei.hitouch.hiactionability.central.text.di

import com.huawei.hitouch.ocrmodule.OcrRequestWrapper
import org.koin.dsl.module

val textModule = module {
    factory { OcrRequestWrapper() }
}
