/*
 * Supplies the Koin module for the word-office mode through an ARouter route. The module holds one
 * WordOfficePresenter per scope named scannerActivityScopeQualifier. It also builds a new
 * SheetExtractPreviewProvider on each request, from a CameraApi the caller must pass as a
 * parameter.
 */
package com.huawei.scanner.wordoffice.fetcher

import android.content.Context
import module.ModuleProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.resource.ids.SheetExtractPreviewProvider
import com.huawei.scanner.resource.ids.WordOfficePresenter
import org.koin.core.qualifier.named
import org.koin.dsl.module

@Route(path = "/WordOffice/WordOfficeKoinModuleFetcher")
class WordOfficeKoinModuleFetcher : ModuleProvider {
    override fun getModule() = listOf(
        module {
            scope(named("scannerActivityScopeQualifier")) {
                scoped { WordOfficePresenter() }
            }
            factory { (cameraApi : CameraApi) ->
                SheetExtractPreviewProvider(cameraApi)
            }
        }
    )

    override fun init(context: Context?) {
        super.init(context)
    }
}
