/*
 * Supplies the document-common Koin modules through a routed module provider. It combines an
 * inline module of factories with six modules declared elsewhere. Every binding in the inline
 * module is a factory, so each lookup gets a new instance. Callers that resolve the parameterised
 * factories must pass their parameters in the declared order.
 */
package com.huawei.scanner.doccommon.di

import android.content.Context
import module.ModuleProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.scanner.doccommon.j.AddPagerHelper
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.di.PreviewKoinModule
import com.huawei.scanner.doccommon.historyrecord.di.historyRecordModule
import com.huawei.scanner.doccommon.orientation.ScreenOrientationListener
import com.huawei.scanner.doccommon.permission.DocPermissionHelper
import com.huawei.scanner.doccommon.save.PdfDocumentUtil
import com.huawei.scanner.doccommon.preview.DocScanPreviewProvider
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 文档公共模块提供类
 *
 */
@Route(path = "/DocCommon/DocCommonModuleFetcher")
class DocCommonModuleFetcher : ModuleProvider {
    /**
     * Builds a new list and a new inline module on every call.
     */
    override fun getModule(): List<Module> = listOf(
        module {
            // Each preview provider wraps whichever camera API the caller passes in.
            factory { (cameraApi: CameraApi) -> DocScanPreviewProvider(cameraApi) }
            factory { (context: Context) ->
                ScreenOrientationListener(context)
            }
            factory {
                AddPagerHelper()
            }
            // Expects the PDF context first and the file name for saving second.
            factory { (pdfContext: Context, savingPdfName: String) ->
                PdfDocumentUtil(pdfContext, savingPdfName)
            }
            // Needs no parameters.
            factory { DocPermissionHelper() }
        },
        getDocCommonModule(), docCommonModule, getCacheModule(), captureModule,
        PreviewKoinModule.module, historyRecordModule
    )
}
