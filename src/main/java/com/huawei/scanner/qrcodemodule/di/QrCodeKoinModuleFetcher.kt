/*
 * Supplies the Koin modules for the QR-code feature through a routed ModuleProvider: the shared
 * scanModules list, followed by one extra module.
 */
package com.huawei.scanner.qrcodemodule.di

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hitouch.codescanbottomsheet.bigdata.QrCodeBigDataReporter
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.qrcodemodule.preview.QrCodePreviewProvider
import com.huawei.scanner.qrcodemodule.preview.BigDataReporterImpl
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import module.ModuleProvider
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

@Route(path = "/CodeBusiness/QrCodeKoinModuleFetcher")
class QrCodeKoinModuleFetcher : ModuleProvider {
    override fun getModule(): List<Module> {
        // Each call builds a new extra module and appends it after scanModules, so the returned
        // list always has one more entry than scanModules.
        return scanModules + listOf(module(false) {
            // One presenter instance lives per scope named scannerActivityScopeQualifier, and Koin
            // resolves its constructor argument.
            scope(named("scannerActivityScopeQualifier")) {
                scoped {
                    QrCodePreviewPresenter(get())
                }
            }
            // Callers must pass the CameraApi as a parameter when resolving, and each request
            // builds a new provider.
            factory { (cameraApi: CameraApi) ->
                QrCodePreviewProvider(cameraApi)
            }
            factory<QrCodeBigDataReporter> { BigDataReporterImpl() }
        })
    }
}
