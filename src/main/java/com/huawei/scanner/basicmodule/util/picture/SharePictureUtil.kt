/*
 * Deletes a stored picture from the media store by one of three routes. Given a content Uri, it
 * deletes that Uri directly. Without one, it either media-scans a file path and deletes the Uri
 * the scanner reports, or queries MediaStore images whose DESCRIPTION equals the given name and
 * deletes each match. All deletions go through deleteUriPicture, and their results are only
 * logged, not returned to the caller.
 */
package com.huawei.scanner.basicmodule.util.picture

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.IOException

object SharePictureUtil {
    private const val TAG = "SharePictureUtil"

    @JvmStatic
    fun clearStoredPicture(uri: Uri?, relativePath: String?, fileName: String?) {
        // Without a Uri, isDarkThemeAvailable() picks the fallback. False resolves the Uri from
        // relativePath by a media scan; true searches by fileName in the DESCRIPTION column.
        if (uri == null) {
            Logger.logError(TAG, "clearStoredPicture uri is null")
            if (!BaseAppUtil.isDarkThemeAvailable()) {
                findUriToClearStoredPicture(relativePath)
            } else {
                queryUriToClearStoredPicture(fileName)
            }
            return
        }
        Logger.logInfo(TAG, "clearStoredPicture result:${deleteUriPicture(uri)}")
    }

    /**
     * Returns the row count from ContentResolver.delete. Permission errors and missing-column
     * errors are logged and reported as 0.
     */
    private fun deleteUriPicture(uri: Uri): Int {
        try {
            return BaseAppUtil.getAppContext().contentResolver.delete(uri, null, null)
        } catch (securityException: SecurityException) {
            Logger.logError(TAG, "SecurityException: deleteUriPicture no permission")
        } catch (sQLiteException: SQLiteException) {
            Logger.logError(TAG, "SQLiteException: deleteUriPicture no such column")
        }
        return 0
    }

    private fun findUriToClearStoredPicture(relativePath: String?) {
        if (TextUtils.isEmpty(relativePath)) {
            Logger.logError(TAG, "findUriToClearStoredPicture fileName is empty")
            return
        }
        val displayName: String?
        try {
            // relativePath is appended as-is to the external storage root, so it needs a leading
            // separator, e.g. "/Pictures/a.jpg".
            displayName = Environment.getExternalStorageDirectory().canonicalPath + relativePath
        } catch (ioException: IOException) {
            Logger.logError(TAG, "findUriToClearStoredPicture IOException")
            return
        }
        // The scan runs asynchronously: this method returns at once, and deletion happens later in
        // onFindUriScanCompleted.
        MediaScannerConnection.scanFile(
            BaseAppUtil.getAppContext(), arrayOf(displayName), arrayOf(
                "image/jpeg"
            )
        ) { path: String?, uri: Uri? -> onFindUriScanCompleted(path, uri) }
    }

    private fun onFindUriScanCompleted(path: String?, uri: Uri?) {
        Logger.logInfo(TAG, "findUriToClearStoredPicture onScanCompleted")
        // The scanner reports a null Uri when it could not register the file, and then nothing is
        // deleted.
        if (uri != null) {
            Logger.logInfo(TAG, "findUriToClearStoredPicture onScanCompleted result:${deleteUriPicture(uri)}")
        }
    }

    @JvmStatic
    fun queryUriToClearStoredPicture(fileName: String?) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.logError(TAG, "queryUriToClearStoredPicture description is empty")
            return
        }
        var cursor: Cursor? = null
        var uri: Uri? = null
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val selection = MediaStore.Images.Media.DESCRIPTION + "=?"
        val selectionArgs = arrayOf(fileName)
        // A query error leaves cursor null, which the run branch below logs before returning.
        try {
            cursor = BaseAppUtil.getAppContext().contentResolver.query(collection,
                    projection, selection, selectionArgs, null)
        } catch (sQLiteException: SQLiteException) {
            Logger.logError(TAG, "SQLiteException: queryUriToClearStoredPicture no such column")
        } catch (exception: IllegalStateException) {
            Logger.logError(TAG, "IllegalStateException: IllegalStateException")
        }
        // use closes the cursor after the loop. Every row whose description matches is deleted, so
        // duplicates are all removed. Column 0 is _ID because the projection holds only that
        // column.
        cursor?.use {
            while (it.moveToNext()) {
                val idColumn = 0
                val id = it.getString(idColumn)
                if (!TextUtils.isEmpty(id)) {
                    uri = Uri.withAppendedPath(collection, id)
                    Logger.logInfo(TAG, "queryUriToClearStoredPicture result:${uri?.let { deleteUriPicture(it) }}")
                }
            }
        } ?: run {
            Logger.logInfo(TAG, "queryUriToClearStoredPicture cursor is null")
            return
        }
    }
}
