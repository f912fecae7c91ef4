/*
 * Koin module for file export objects; every request returns a new instance.
 */
@file:JvmName("IoModuleHolder")

package com.huawei.scanner.di2

import android.graphics.pdf.PdfDocument
import com.huawei.scanner.file.export.FileHelper
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import java.io.FileDescriptor
import java.io.FileOutputStream

/**
 * IO module
 */
internal val ioModule: Module = module {
    // Callers must use this qualifier and pass a FileDescriptor as a parameter. The stream writes
    // to that descriptor.
    factory(named("NAMED_BASE_IO_FILE_OUTPUT_STREAM")) { (descriptor: FileDescriptor) ->
        FileOutputStream(descriptor)
    }

    factory(named("NAMED_BASE_IO_PDF_DOCUMENT")) {
        PdfDocument()
    }

    factory { FileHelper() }
}
