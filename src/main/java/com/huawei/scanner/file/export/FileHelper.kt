/*
 * Export helpers for files on disk. One writes a PdfDocument to a File. The others check that the
 * file exists, apply the S3 label from SafeLabelUtil to its path, and then either open its parent
 * folder through HiDiskUtil or share a content Uri built by FileUriUtil.
 */
package com.huawei.scanner.file.export

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.base.util.SafeLabelUtil
import com.huawei.base.util.ShareUtil
import org.koin.core.component.KoinComponent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileHelper : KoinComponent {
    fun openParentFolder(file: File, context: Context) {
        if (!file.exists()) {
            Logger.logError(TAG, "file doesn't exist")
            return
        }
        // A null parent becomes an empty string below, which HiDiskUtil treats as blank and
        // ignores.
        val parentPath = file.parent
        SafeLabelUtil.applyS3Label(context, file.path)
        HiDiskUtil.openInHiDisk(context, parentPath.orEmpty())
    }

    fun savePdfToFile(pdfDocument: PdfDocument, file: File): Boolean {
        var outputStream: FileOutputStream? = null
        return try {
            outputStream = FileOutputStream(file)
            pdfDocument.writeTo(outputStream)
            true
        } catch (e: IOException) {
            Logger.logError(TAG, "IOException fail to save pdf:${e.localizedMessage}")
            false
        } finally {
            outputStream?.close()
            // The document is closed on success and on failure alike, so callers must not write to
            // or reuse it after this call.
            pdfDocument.close()
        }
    }

    fun shareFile(file: File, context: Context) {
        if (!file.exists()) {
            Logger.logError(TAG, "file doesn't exist")
            return
        }
        val fileUri = FileUriUtil.fileToUri(file) ?: Uri.EMPTY
        SafeLabelUtil.applyS3Label(context, file.path)
        ShareUtil.shareFile(context, fileUri)
    }

    companion object {
        private const val TAG = "FileHelper"
    }
}
