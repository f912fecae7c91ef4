/*
 * Renders one bitmap as a single-page PDF at A4 width and writes it to a file path or a content
 * Uri. Each public method creates a fresh PdfDocument, draws and finishes the page, then hands the
 * document to a save helper. That helper writes it, asks the media scanner to index the result,
 * and closes the document, so no document outlives one call. Caught write failures are logged and
 * give false.
 */
package com.huawei.hitouch.calsabex.pdfsavehelper

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.print.PrintAttributes

import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2 as FileUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class PdfSaveHelperImpl : PdfSaveHelper {

    @Throws(IOException::class)
    override fun writeBitmapToPdfFile(bitmap: Bitmap, directory: String, fileName: String): Boolean {
        val pdfDocument: PdfDocument = PdfDocument()
        writeBitmapToPdf(pdfDocument, bitmap)
        return savePdfDocumentToFile(pdfDocument, directory, fileName)
    }

    @Throws(IOException::class)
    override fun writeBitmapToPdfFile(bitmap: Bitmap, uri: Uri, contentResolver: ContentResolver): Boolean {
        val pdfDocument: PdfDocument = PdfDocument()
        writeBitmapToPdf(pdfDocument, bitmap)
        return savePdfDocumentToFile(pdfDocument, uri, contentResolver)
    }

    /**
     * Width is fixed at A4 in points and height follows the bitmap's aspect ratio, so tall images
     * make long pages instead of being cut. With a 595-point width and a 1190-pixel-wide bitmap,
     * the scale is 0.5 and a 1600-pixel-tall bitmap gives an 800-point page.
     */
    private fun writeBitmapToPdf(pdfDocument: PdfDocument, bitmap: Bitmap) {
        // widthMils is in 1/1000 inch, PDF pages are measured in points of 1/72 inch
        val a4WidhInPoint = PrintAttributes.MediaSize.ISO_A4.widthMils * 72 / 1000
        val scale: Float = a4WidhInPoint.toFloat() / bitmap.width
        val a4HeightInPoint = (bitmap.height * scale).toInt()
        val matrix = Matrix()
        matrix.postScale(scale,scale)
        // Page number 0, since each document gets just this one page.
        val pageInfo = PdfDocument.PageInfo.Builder(a4WidhInPoint, a4HeightInPoint, 0).create()
        val page = pdfDocument.startPage(pageInfo)
        page.canvas.drawBitmap(bitmap, matrix, Paint(Paint.ANTI_ALIAS_FLAG))
        pdfDocument.finishPage(page)

    }

    @Throws(IOException::class)
    private fun savePdfDocumentToFile(pdfDocument: PdfDocument, directoryPath: String, fileName: String): Boolean {
        val rootDir = "/root"
        var pathName = directoryPath
        var isSaveSuccess = false
        // replace strips every occurrence, so "/root/storage/emulated/0/Download" becomes
        // "/storage/emulated/0/Download".
        if (directoryPath.contains(rootDir)) {
            pathName = directoryPath.replace(rootDir, "")
        }
        val file = File(pathName, fileName)
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            pdfDocument.writeTo(outputStream)
            FileUtil.scanFile(BaseAppUtil.getAppContext(), file.path)
            isSaveSuccess = true
        } catch (e: FileNotFoundException) {
            Logger.e(TAG, "the specified directory is not found")
        } catch (e: IOException) {
            Logger.e(TAG, "IO exception occurred")
        }
        // Runs outside the try, so the document is closed after both success and caught failure,
        // while exceptions from closing reach the caller.
        pdfDocument.close()
        outputStream?.close()
        return isSaveSuccess
    }

    @Throws(IOException::class)
    private fun savePdfDocumentToFile(pdfDocument: PdfDocument, mediaUri: Uri, contentResolver: ContentResolver): Boolean {
        val file = File(mediaUri.toString())
        // Opened before the try, so a failure to open the Uri is not caught here and propagates to
        // the caller.
        val outputStream = contentResolver.openOutputStream(mediaUri, "w")

        var isSaveSuccess = false
        try {
            pdfDocument.writeTo(outputStream)
            FileUtil.scanFile(BaseAppUtil.getAppContext(), file.path)
            isSaveSuccess = true
        } catch (e: FileNotFoundException) {
            Logger.e(TAG, "the specified directory is not found")
        } catch (e: IOException) {
            Logger.e(TAG, "IO exception occurred")
        }
        pdfDocument.close()
        outputStream?.close()
        return isSaveSuccess
    }

    companion object {
        private const val TAG = "PdfSaveHelperImpl"
    }
}
