/*
 * Opens a recent-scan file in another app according to its file type, and resolves the external
 * documents folder. openFile dispatches on the extension. For jpg it looks up a gallery content
 * URI in MediaStore. For pdf, docx and xlsx it gets a URI from FileUriUtil and sends it with a
 * matching MIME type and read/write grant flags. Both paths launch an ACTION_VIEW intent in a new,
 * cleared task through startActivitySafely.
 */
package com.huawei.scanner.doccommon.historyrecord.util

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.hitouchcommon.common.util.FileUtil
import com.huawei.scanner.file.export.FileUriUtil
import java.io.File

/**
 * 文件操作类
 *
 */
object HistoryRecordFileUtil {
    private const val TAG = "HistoryRecordFileUtil"

    // mimeType
    private const val MIME_TYPE_JPG = "image/jpeg"

    private const val MIME_TYPE_PDF = "application/pdf"

    private const val MIME_TYPE_DOCX = "application/msword"

    private const val MIME_TYPE_EXCEL = "application/vnd.ms-excel"

    // fileType
    private const val FILE_TYPE_JPG = "jpg"

    private const val FILE_TYPE_PDF = "pdf"

    private const val FILE_TYPE_DOCX = "docx"

    private const val FILE_TYPE_EXCEL = "xlsx"

    private fun getUriFromPath(context: Context, path: String): Uri? {
        Logger.logInfo(TAG, "getUriFromPath")
        // Looks up the image row whose DATA column equals the path. The result is
        // EXTERNAL_CONTENT_URI with that row's _ID appended, or null if no row matches or the
        // cursor is null.
        val cursor: Cursor? = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + "=?",
                arrayOf(path),
                null)
        var imageUri: Uri? = null
        cursor?.run {
            try {
                if (moveToFirst()) {
                    val id: String = getString(getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    val baseUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    imageUri = Uri.withAppendedPath(baseUri, id)
                }
            } catch (e: IllegalArgumentException) {
                Logger.logError(TAG, "getColumnIndex error")
            } finally {
                // The cursor is closed in every branch, including when the _ID column is missing.
                close()
            }
        }
        return imageUri
    }

    private fun jumpToGallery(context: Context, filePath: String) {
        Logger.logInfo(TAG, "jumpToGallery")
        val imageUri = getUriFromPath(context, filePath)
        // If the path has no MediaStore row, nothing is launched.
        imageUri?.let {
            val gotoIntent = Intent(Intent.ACTION_VIEW, it)
            gotoIntent.setDataAndType(it, MIME_TYPE_JPG)
            // Assigning flags replaces any earlier value; CLEAR_TASK only takes effect together
            // with NEW_TASK, which is added next.
            gotoIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            gotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivitySafely(gotoIntent)
        }
    }

    private fun openWithThirdPartyApp(context: Context, filePath: String, mimeType: String) {
        Logger.logInfo(TAG, "jumpToThirdPartyAppThenOpenFile")
        val imageUri = FileUriUtil.fileToUri(File(filePath))
        // A null URI falls back to Uri.EMPTY, so an intent is still sent.
        val file: Uri = imageUri ?: Uri.EMPTY
        val openIntent = Intent(Intent.ACTION_VIEW, file)
        openIntent.setDataAndType(file, mimeType)
        openIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // These grants let the receiving app read and write through the URI.
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        context.startActivitySafely(openIntent)
    }

    /**
     * 获取保存文件路径
     *
     * @return path
     */
    fun getDocumentsPath(): String? {
        var filePath: String? = null
        try {
            // The path is assigned before createDir, so if directory creation throws, the path is
            // still returned; null comes back only if building the path itself fails.
            filePath = "${Environment.getExternalStorageDirectory().path}/documents/"
            FileUtil.createDir(filePath)
            Logger.logDebug(TAG, "external storage, file path is $filePath")
        } catch (exception: Exception) {
            Logger.logError(TAG, exception.message)
        }
        return filePath
    }

    /**
     * 打开文件
     *
     * @param context 上下文
     * @param path 文件路径
     * @param type 文件类型
     */
    fun openFile(context: Context, path: String, type: String) {
        Logger.logInfo(TAG, "openFile")
        // Matching is exact and case-sensitive; any other type, such as JPG, is ignored.
        when (type) {
            FILE_TYPE_JPG -> jumpToGallery(context, path)
            FILE_TYPE_PDF -> openWithThirdPartyApp(context, path, MIME_TYPE_PDF)
            FILE_TYPE_DOCX -> openWithThirdPartyApp(context, path, MIME_TYPE_DOCX)
            FILE_TYPE_EXCEL -> openWithThirdPartyApp(context, path, MIME_TYPE_EXCEL)
            else -> {} // do nothing
        }
    }
}
