/*
 * Registers Koin factory bindings, so every lookup builds a new instance of a picture, PDF,
 * stream, reflection, reporting, EXIF or algorithm object, with constructor arguments taken from
 * the injection parameters.
 */
package com.huawei.scanner.docscan.fetcher

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.media.ExifInterface
import com.huawei.scanner.basicmodule.util.picture.PictureManager
import com.huawei.scanner.commonutil.ReflectClass
import com.huawei.scanner.docscan.calsabex.algorithm.DocumentAlgorithm
import com.huawei.scanner.docscan.calsabex.report.RectifyReporter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.module
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.OutputStream

// Factory definitions for the document scanning components; constructor arguments come from the injection parameters.
val module: Module = module {
    factory { (context: Context) -> PictureManager(context) }
    factory { PdfDocument() }
    // Callers must pass width, height and page number in that order, because Koin matches the
    // parameters by position.
    factory { (pageWidth: Int, pageHeight: Int, pageNumber: Int) ->
        PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber)
    }
    factory { ByteArrayOutputStream() }
    // Wraps whatever OutputStream the caller passes, such as one from the ByteArrayOutputStream
    // factory above.
    factory { (stream: OutputStream) -> DataOutputStream(stream) }
    factory { (value: String) -> ReflectClass(value) }
    factory { RectifyReporter() }
    factory { (path: String) -> ExifInterface(path) }
    factory { (scope: CoroutineScope) -> DocumentAlgorithm(scope) }
}
