/*
 * Registers Koin factories that build the rectify model, the presenter and view, the crop
 * controls, PDF and stream objects, dialogs and EXIF readers. Every entry is a factory, so each
 * lookup builds a fresh instance and nothing is shared between callers.
 */
package com.huawei.hitouch.documentrectify.di

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.pdf.PdfDocument
import android.media.ExifInterface
import com.huawei.common.rectify.DocumentRectifyModel
import com.huawei.hitouch.documentrectify.DocumentRectifyModelImpl
import com.huawei.hitouch.documentrectify.cropskeleton.CropSkeletonController
import com.huawei.hitouch.documentrectify.cropskeleton.CropSkeletonView
import com.huawei.hitouch.documentrectify.calsabex.CalsaBexContract
import com.huawei.hitouch.calsabex.calsabex.CalsaBexPresenter
import com.huawei.hitouch.documentrectify.calsabex.CalsaBexView
import com.huawei.hitouch.calsabex.documenttagfile.DocumentTagFileApi
import com.huawei.hitouch.calsabex.documenttagfile.DocumentTagFileApiImpl
import com.huawei.hitouch.calsabex.pdfsavehelper.PdfSaveHelper
import com.huawei.hitouch.calsabex.pdfsavehelper.PdfSaveHelperImpl
import com.huawei.hitouch.calsabex.pictransformhelper.PicTransformHelper
import com.huawei.hitouch.calsabex.pictransformhelper.PicTransformHelperImpl
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.scanner.basicmodule.util.common.NamedUtil
import org.koin.dsl.module
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.OutputStream

/**
 * Definitions that destructure a lambda parameter must be resolved with parametersOf, passing
 * values in the order and types declared.
 */
val calsaBexModule = module {
    factory<DocumentRectifyModel> { DocumentRectifyModelImpl() }
    // Bound to the interface type, so resolving must ask for DocumentTagFileApi; asking for the
    // implementation class finds no definition.
    factory<DocumentTagFileApi> { (context: Context) -> DocumentTagFileApiImpl(context) }
    factory<CalsaBexContract.Presenter> { (activity: Activity) -> CalsaBexPresenter(activity) }
    factory<CalsaBexContract.View> { (activity: Activity) -> CalsaBexView(activity) }
    factory { (context: Context) -> CropSkeletonView(context) }
    factory { CropSkeletonController() }
    factory { PdfDocument() }
    // Values are matched by position, e.g. parametersOf(595, 842, 1) gives a 595 by 842 page
    // numbered 1.
    factory { (width: Int, height: Int, pageNumber: Int) ->
        PdfDocument.PageInfo.Builder(width, height, pageNumber)
    }
    factory<PdfSaveHelper> { PdfSaveHelperImpl() }
    factory { ByteArrayOutputStream() }
    // The caller supplies the target stream, often one from the ByteArrayOutputStream factory
    // above.
    factory { (stream: OutputStream) -> DataOutputStream(stream) }
    factory<PicTransformHelper> { PicTransformHelperImpl() }
    factory { (name: String) -> NamedUtil(name) }
    factory { (activity: Activity) -> AlertDialog.Builder(activity) }
    factory { CalsaBexReporter() }
    // ExifInterface reads the file at construction, so an unreadable path fails during resolution.
    factory { (path: String) -> ExifInterface(path) }
}
