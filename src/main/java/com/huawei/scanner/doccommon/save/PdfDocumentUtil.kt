package com.huawei.scanner.doccommon.save

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import com.huawei.base.log.Logger
import com.huawei.base.util.TimestampUtil
import com.huawei.scanner.doccommon.historyrecord.database.HistoryRecordWriter
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordConverter
import com.huawei.scanner.doccommon.historyrecord.util.HistoryRecordFileUtil
import com.huawei.scanner.file.export.FileHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

/**
 * Writes a finished [PdfDocument] as "<pdfName>_<timestamp>.pdf": into the documents folder (with a
 * history record), or into the cache folder to share it.
 */
class PdfDocumentUtil(private val context: Context, private val pdfName: String) : KoinComponent {
    private val historyRecordWriter: HistoryRecordWriter by inject()

    private val fileHelper = FileHelper()

    private val sharedFiles = mutableListOf<File>()

    /**
     * Saves [pdfDocument] into the documents folder and records it in the history under [mode],
     * with [firstPage] as its thumbnail. Returns the saved file, or null when saving failed.
     */
    suspend fun savePdf(pdfDocument: PdfDocument, firstPage: Bitmap?, mode: String, pageCount: Int): File? =
        withContext(Dispatchers.IO) {
            val directory = HistoryRecordFileUtil.getDocumentsPath()
            if (directory == null) {
                pdfDocument.close()
                return@withContext null
            }
            val file = File(directory, newFileName())
            if (!fileHelper.savePdfToFile(pdfDocument, file)) {
                return@withContext null
            }
            Logger.logInfo(TAG, "pdf saved, pages: $pageCount")
            historyRecordWriter.saveRecord(
                HistoryRecordConverter.convert(mode, mutableListOf(file.canonicalPath), firstPage, pageCount)
            )
            file
        }

    /**
     * [savePdf], then opens the folder that holds the file.
     */
    suspend fun savePdfAndJumpToFileManager(pdfDocument: PdfDocument, firstPage: Bitmap?, mode: String, pageCount: Int) {
        val file = savePdf(pdfDocument, firstPage, mode, pageCount) ?: return
        withContext(Dispatchers.Main) {
            fileHelper.openParentFolder(file, context)
        }
    }

    /**
     * Writes [pdfDocument] into the cache folder and offers it to the share sheet.
     */
    suspend fun sharePdf(pdfDocument: PdfDocument) {
        val file = withContext(Dispatchers.IO) {
            val directory = File(context.cacheDir, SHARE_DIRECTORY).apply { mkdirs() }
            File(directory, newFileName()).takeIf { fileHelper.savePdfToFile(pdfDocument, it) }
        } ?: return
        sharedFiles.add(file)
        fileHelper.shareFile(file, context)
    }

    /**
     * Same as [sharePdf].
     */
    suspend fun exportPdfAndShare(pdfDocument: PdfDocument) = sharePdf(pdfDocument)

    /**
     * Deletes the files written for sharing.
     */
    fun release() {
        sharedFiles.forEach { it.delete() }
        sharedFiles.clear()
    }

    private fun newFileName() = "${pdfName}_${TimestampUtil.currentTimestamp()}$PDF_SUFFIX"

    companion object {
        private const val TAG = "PdfDocumentUtil"
        private const val PDF_SUFFIX = ".pdf"
        private const val SHARE_DIRECTORY = "share_pdf"
    }
}
