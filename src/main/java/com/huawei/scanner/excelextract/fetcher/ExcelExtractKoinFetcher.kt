/*
 * Registers Koin definitions for the excel extraction mode behind an ARouter route: a preview
 * presenter held in the named scanner activity scope, and a preview provider built fresh on each
 * request from a camera api passed in by the caller.
 */
package com.huawei.scanner.excelextract.fetcher

import android.content.Context
import module.ModuleProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.scanner.sheetextract.SheetExtractPreviewPresenter
import com.huawei.scanner.sheetextract.SheetExtractPreviewProvider
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

@Route(path = "/ExcelExtract/ExcelExtractKoinModuleFetcher")
class ExcelExtractKoinFetcher : ModuleProvider {
    override fun getModule(): List<Module> = listOf(module {
            scope(named("scannerActivityScopeQualifier")) {
                // Within one instance of that scope, every lookup returns the same presenter, so
                // the mode provider and any other scoped user share it.
                scoped {
                    SheetExtractPreviewPresenter()
                }
            }
            // the camera api is passed in as the first definition parameter
            factory { (cameraApi: CameraApi) ->
                SheetExtractPreviewProvider(cameraApi)
            }
        })

    override fun init(context: Context?) = super.init(context)
}
