/*
 * Registers the three code-scan helpers with Koin as factories, so each injection creates a new
 * instance rather than sharing one across the bottom sheet.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.di

import com.huawei.hitouch.codescanbottomsheet.QrCodePostProcessor
import com.huawei.hitouch.codescanbottomsheet.codescan.mask.FullScreenLoadingExtraInfo
import com.huawei.hitouch.codescanbottomsheet.codescan.reporter.QrCodeServiceReporter
import org.koin.dsl.module

val commonCodeScanBottomSheetModule = module {
    factory { QrCodePostProcessor() }
    factory { FullScreenLoadingExtraInfo() }
    factory { QrCodeServiceReporter() }
}
