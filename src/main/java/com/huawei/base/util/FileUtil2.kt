/*
 * Gathers file and media helpers: creating directories, resolving canonical paths, reading text
 * assets, writing bitmaps and raw bytes to files or content URIs, editing EXIF tags, deleting
 * files and clearing cache entries by name prefix. The methods that open streams or descriptors
 * catch IOException (some also SecurityException or OutOfMemoryError), log it through Logger and
 * report failure as false, null or an empty string instead of throwing. Those resources are closed
 * in finally or use blocks, mostly through the closeQuietly extension, so a close error is logged
 * rather than replacing the result. The URI-based methods reach the content resolver through
 * AppContextHolder.appContext, which must be set before they run, since the !! throws outside the
 * caught exception types.
 */
package com.huawei.base.util

import android.content.Context
import android.graphics.Bitmap
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import com.huawei.base.log.Logger
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale

object FileUtil2 {

    /**
     * Extension on any nullable Closeable, so finally blocks can close resources that may never
     * have been opened. A null receiver does nothing, and only IOException is swallowed and
     * logged; other exceptions still propagate.
     */
    @JvmStatic
    fun Closeable?.closeQuietly() {
        if (this == null) {
            return
        }
        try {
            this.close()
        } catch (e: IOException) {
            val errInfoFormat = "closeSilently got exception: %s"
            val errInfo = String.format(Locale.ROOT, errInfoFormat, e.message)
            Logger.logError("FileUtil", errInfo)
        }
    }

    /**
     * Returns true only when the directory did not exist and mkdirs created it. A null path and an
     * already existing directory both give false, so false does not by itself mean the directory
     * is missing.
     */
    @JvmStatic
    fun createDirs(dir: String?): Boolean {
        var isCreateSuccess = false
        if (dir == null) {
            return isCreateSuccess
        }
        val sourceDir = File(dir)
        if (!sourceDir.exists()) {
            isCreateSuccess = sourceDir.mkdirs()
            Logger.logDebug("FileUtil", "isCreateSuccess: $isCreateSuccess")
        }
        return isCreateSuccess
    }

    /**
     * File.canonicalPath makes the path absolute and resolves . and .. segments and symlinks. Both
     * null input and an IOException from the filesystem yield null.
     */
    @JvmStatic
    fun getCanonicalPath(filePath: String?): String? {
        if (filePath == null) {
            return null
        }
        return try {
            File(filePath).canonicalPath
        } catch (e: IOException) {
            Logger.logError("FileUtil", e.message)
            null
        }
    }

    /**
     * Going by SystemUtil2.isAtLeastAndroid10, newer systems use the app-specific external files
     * directory and older ones the shared external storage root. Returns an empty string when the
     * chosen directory is unavailable or its canonical path cannot be resolved.
     */
    @JvmStatic
    fun getExternalStoragePath(context: Context): String {
        val externalStorageFile = if (SystemUtil2.isAtLeastAndroid10()) {
            context.getExternalFilesDir(null)
        } else {
            Environment.getExternalStorageDirectory()
        }

        if (externalStorageFile == null) {
            return ""
        }

        return try {
            externalStorageFile.canonicalPath
        } catch (exception: java.io.IOException) {
            Logger.logError("FileUtil", "getExternalStorageDirectoryPath IOException")
            ""
        }
    }

    /**
     * Reads a whole asset as UTF-8 text in 4096-char chunks. A missing asset, an I/O error or an
     * OutOfMemoryError all return the empty string, so callers see an empty asset and a failed
     * read the same way.
     */
    private fun loadAsset(futureName: String, context: Context): String {
        var bufferedReader: BufferedReader? = null
        var inputStream: InputStream? = null
        var content = ""
        try {
            inputStream = context.assets.open(futureName)
            // available() only sizes the builder's starting capacity. The loop below reads until
            // end of stream, so a low estimate just makes the builder grow.
            val buffer: StringBuilder = StringBuilder(inputStream.available() + 10)
            bufferedReader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            val array: CharArray = CharArray(4096)
            var requestedRead = bufferedReader.read(array)
            while (requestedRead > 0) {
                buffer.append(array, 0, requestedRead)
                requestedRead = bufferedReader.read(array)
            }
            content = buffer.toString()
        } catch (exception: FileNotFoundException) {
            Logger.logError("FileUtil", "Load file in asset directory error, Invalid file path")
        } catch (e: OutOfMemoryError) {
            Logger.logError("FileUtil", "readStreamToString OutOfMemoryError")
        } catch (exception: IOException) {
            Logger.logError("FileUtil", "readStreamToString IOException")
        } finally {
            try {
                bufferedReader?.close()
            } catch (exception: IOException) {
                Logger.logError("FileUtil", "loadAsset bufferedReader close IOException")
            }
            try {
                inputStream?.close()
            } catch (exception: IOException) {
                Logger.logError("FileUtil", "loadAsset inputStream close IOException")
            }
        }
        return content
    }

    /**
     * Returns null for a null context, an empty name or any name containing ../. Otherwise it
     * delegates to loadAsset, which gives an empty string rather than null when the read fails.
     */
    @JvmStatic
    fun readAsset(assetsName: String, context: Context?): String? {
        // Paths climbing out of the asset directory are rejected
        if (context == null || TextUtils.isEmpty(assetsName) || assetsName.contains("../")) {
            return null
        }
        return loadAsset(assetsName, context)
    }

    /**
     * The URI is opened read-write because saveAttributes rewrites the file through this same
     * descriptor. A missing argument, a null descriptor, a SecurityException or an IOException is
     * logged and the method returns without reporting failure to the caller.
     */
    @JvmStatic
    fun setExifAttribute(uri: Uri?, tag: String, attribute: String?) {
        if (uri == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(attribute)) {
            Logger.logInfo("FileUtil", "uri is null or tag or description is empty")
            return
        }
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            parcelFileDescriptor = AppContextHolder.appContext!!.contentResolver.openFileDescriptor(uri, "rw")
            if (parcelFileDescriptor == null) {
                Logger.logInfo("FileUtil", "parcelFileDescriptor is null")
                return
            }
            val exifInterface = ExifInterface(parcelFileDescriptor.fileDescriptor)
            exifInterface.setAttribute(tag, attribute)
            // saveAttributes must run while the descriptor is still open, that is, before the
            // finally block closes it.
            exifInterface.saveAttributes()
        } catch (exception: SecurityException) {
            Logger.logError("FileUtil", "setJpegImageUriExifInterfaceMessage SecurityException")
        } catch (exception: java.io.IOException) {
            Logger.logError("FileUtil", "setJpegImageUriExifInterfaceMessage IOException")
        } finally {
            parcelFileDescriptor.closeQuietly()
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory, then copies those bytes to the URI
     * opened in write mode. Returns true only after the copy finishes. It returns false for a null
     * or recycled bitmap, a null URI, a null descriptor, or any IOException or SecurityException.
     */
    @JvmStatic
    fun saveBitmapToUri(bitmap: Bitmap?, uri: Uri?): Boolean {
        if (bitmap == null || bitmap.isRecycled || uri == null) {
            Logger.logInfo("FileUtil", "bitmap or uri is null")
            return false
        }
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        val bitmapCompressOutputStream = ByteArrayOutputStream()
        var inputStream: ByteArrayInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapCompressOutputStream)
            inputStream = ByteArrayInputStream(bitmapCompressOutputStream.toByteArray())
            parcelFileDescriptor = AppContextHolder.appContext!!.contentResolver.openFileDescriptor(uri, "w")
            if (parcelFileDescriptor == null) {
                Logger.logInfo("FileUtil", "transferBitmapToUri parcelFileDescriptor is null")
                return false
            }
            outputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
            IOUtils.copy(inputStream, outputStream)
            return true
        } catch (exception: IOException) {
            Logger.logError("FileUtil", "transferBitmapToUri IOException")
        } catch (exception: SecurityException) {
            Logger.logError("FileUtil", "transferBitmapToUri SecurityException")
        } finally {
            parcelFileDescriptor.closeQuietly()
            bitmapCompressOutputStream.closeQuietly()
            inputStream.closeQuietly()
            outputStream.closeQuietly()
        }
        return false
    }

    /**
     * Missing parent directories are created first, and false is returned if that fails. The
     * bitmap is then written as JPEG at quality 100, and true means the encoder itself reported
     * success, not only that the file opened.
     */
    @JvmStatic
    fun saveBitmapToFile(targetFilePath: String?, bitmap: Bitmap?): Boolean {
        var resultSuccess = false
        val targetFile = FileUtils.getFile(targetFilePath)
        if (targetFile == null || bitmap == null) {
            Logger.logDebug("FileUtil", "file is null")
            return false
        }
        val parentFile = targetFile.parentFile
        // parentFile is null for a bare name such as photo.jpg, which is then written relative to
        // the working directory and no directory is created.
        if (parentFile != null && !parentFile.exists()) {
            val resultMkdirs = parentFile.mkdirs()
            if (!resultMkdirs) {
                Logger.logDebug("FileUtil", "create parent fail")
                return false
            }
        }
        var outputFileStream: FileOutputStream? = null
        try {
            // Commons IO openOutputStream throws IOException if the target is a directory or
            // cannot be written. That exception is logged below and the method returns false.
            outputFileStream = FileUtils.openOutputStream(targetFile)
            val isCompress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputFileStream)
            if (isCompress) {
                resultSuccess = true
            }
        } catch (e: IOException) {
            Logger.logError("FileUtil", "Failed to write data" + e.message)
        } finally {
            outputFileStream.closeQuietly()
        }
        return resultSuccess
    }

    /**
     * Asks the media scanner to add or refresh the file at path, so galleries and file pickers
     * see it.
     */
    fun scanFile(context: Context, path: String) {
        Logger.logInfo("FileUtil", "scan file")
        // A null MIME type array lets the scanner infer the type from the file extension. The scan
        // runs asynchronously with no callback, so the file may not be indexed yet when this
        // returns.
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    /**
     * A regular file is deleted directly. For a directory, only the regular files directly inside
     * it are deleted; subdirectories and the directory itself stay. Delete results are not
     * checked.
     */
    fun deleteFile(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            Logger.logError("FileUtil", "delete file doesn't exist")
            return
        }
        if (file.isFile) {
            Logger.logInfo("FileUtil", "delete single file")
            file.delete()
            return
        }
        if (file.isDirectory) {
            Logger.logInfo("FileUtil", "delete directory")
            val fileList: Array<File>? = file.listFiles()
            if (fileList == null) {
                return
            }
            // The loop variable shadows the outer file, so inside the loop file is each child
            // rather than the directory.
            for (file in fileList) {
                if (file.isFile) {
                    file.delete()
                }
            }
        }
    }

    /**
     * Deletes the entries directly inside the app cache directory whose names start with prefix.
     * The logged count includes entries whose delete call failed.
     */
    fun cleanCache(context: Context, prefix: String) {
        var count = 0
        val cacheDir = context.cacheDir
        if (cacheDir != null) {
            val files = cacheDir.listFiles()
            if (files != null) {
                for (file in files) {
                    val fileName = file.name
                    if (fileName.startsWith(prefix)) {
                        file.delete()
                        count++
                    }
                }
            }
        }
        Logger.logInfo("FileUtil", "cleanCache, total $count")
    }

    /**
     * The yyyyMMddHHmmssSSS pattern always gives 17 digits. A random number from 0 to 1000
     * inclusive is appended with no separator, so a draw of 7 makes an 18-character name and 1000
     * makes a 21-character one.
     */
    fun generateFileName(): String {
        val now = System.currentTimeMillis()
        val simpleFormat = SimpleDateFormat("yyyyMMddHHmmssSSS")
        val nowMillis = simpleFormat.format(now)
        val random = (0..1000).random()
        return "$nowMillis$random"
    }

    /**
     * Writes the bytes through a buffered stream, then passes the canonical path and level to
     * SafeLabelUtil.setFileLabel while the file is still open. The use blocks close both streams
     * even on failure. Any IOException, including one from canonicalPath, returns false.
     */
    fun saveBytesToFile(context: Context, bytes: ByteArray, file: File, level: Int): Boolean {
        try {
            file.outputStream().use { outputStream: FileOutputStream ->
                BufferedOutputStream(outputStream).use { output: BufferedOutputStream ->
                    output.write(bytes)
                    // Flushing pushes the buffered bytes into the file before the label call.
                    output.flush()
                    val filePath = file.canonicalPath
                    SafeLabelUtil.setFileLabel(context, filePath, level)
                }
            }
            Logger.logDebug("FileUtil", "saveBytesToFile: " + file.canonicalFile)
            return true
        } catch (exception: IOException) {
            Logger.logError("FileUtil", "saveBytesToFile failed for io exception")
        }
        return false
    }
}
