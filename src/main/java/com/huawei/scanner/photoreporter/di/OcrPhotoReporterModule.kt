/*
 * Koin module that keeps one shared OcrPhotoReporter and makes a new OcrPhotoRequestWrapper on
 * each lookup.
 */
package com.huawei.scanner.photoreporter.di

import com.huawei.scanner.photoreporter.ocr.OcrPhotoReporter
import com.huawei.scanner.photoreporter.ocr.OcrPhotoRequestWrapper
import org.koin.dsl.module

var ocrPhotoReporterModule = module {

    single { OcrPhotoReporter() }
    factory { OcrPhotoRequestWrapper() }
}
