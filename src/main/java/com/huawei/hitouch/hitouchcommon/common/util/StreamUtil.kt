/*
 * Reads text from app assets and bytes from files on disk, with helpers that close streams and vet
 * file paths. FileUtil.readFile asks checkFileExist first, which rejects empty or PATTERN-matching
 * paths through FileToolkit.isSafePath. Both methods then build the File from the string filtered
 * by FileToolkit.checkFile. Asset and file reads size one buffer from available() and fill it with
 * a single read. Failures are logged and reported as null rather than thrown.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.text.TextUtils
import com.huawei.base.log.Logger
import org.apache.commons.io.IOUtils
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

internal object StreamUtil {

    private const val TAG = "StreamUtil"

    /**
     * Closes the stream when it is not null and logs an IOException instead of throwing it, so
     * readFile can call it from its finally block.
     */
    @JvmStatic
    fun closeStream(closeable: Closeable?) {
        closeable?.run {
            try {
                close()
            } catch (e: IOException) {
                Logger.logError(TAG, "closeStream")
            }
        }
    }

    object FileUtil {

        private const val TAG = "FileUtil"
        /**
         * 50 MiB, which is 52,428,800 bytes; readFile refuses anything larger.
         */
        private const val MAX_FILE_SIZE = 50 * 1024 * 1024

        /**
         * Returns the asset as UTF-8 text, or null on an empty path, a null context, an open
         * failure or a read failure. isFailed sends both kinds of failure to the shared
         * log-and-close tail at the end.
         */
        @JvmStatic
        fun getFromAssets(context: Context?, filePath: String?): String? {
            var isFailed = false
            if (TextUtils.isEmpty(filePath) || context == null) {
                Logger.logError(TAG, "args is null!")
                return null
            }
            val inputStream = try {
                context.assets.open(filePath.toString())
            } catch (e: IOException) {
                isFailed = true
                null
            }
            if (!isFailed) {
                if (inputStream == null) {
                    IOUtils.closeQuietly(inputStream as java.io.Closeable?)
                    return null
                }
                var byteArray: ByteArray? = null
                try {
                    val bytes = ByteArray(inputStream.available())
                    // A read returning -1 leaves byteArray null, so the decoded result is null.
                    if (inputStream.read(bytes) != -1) {
                        byteArray = bytes
                    }
                } catch (e: IOException) {
                    isFailed = true
                } catch (e: Throwable) {
                    IOUtils.closeQuietly(inputStream)
                    throw e
                }
                if (!isFailed) {
                    IOUtils.closeQuietly(inputStream)
                    return byteArray?.let { String(it, StandardCharsets.UTF_8) }
                }
            }

            Logger.logError(TAG, "getFromAssets Exception")
            IOUtils.closeQuietly(inputStream)
            return null
        }

        /**
         * A missing or rejected path gives an empty array, and an open or read error gives null. A
         * length over MAX_FILE_SIZE returns the buffer while it is still null.
         */
        @JvmStatic
        fun readFile(fileName: String?): ByteArray? {
            var buffer: ByteArray? = null
            if (!checkFileExist(fileName)) {
                Logger.logDebug(TAG, " fileName not exit ")
                return ByteArray(0)
            }
            Logger.logDebug(TAG, " fileName is $fileName")
            val fileNameChecked = FileToolkit.checkFile(fileName)
            val file = File(fileNameChecked)
            val fis = try {
                FileInputStream(file)
            } catch (ie: IOException) {
                Logger.logError(TAG, " IOException ")
                return null
            }
            try {
                Logger.logDebug(TAG, " fis is $fis")
                val length = fis.available()
                Logger.logDebug(TAG, " fis length is $length")
                if (length > MAX_FILE_SIZE) {
                    Logger.logDebug(TAG, " length is over limit. don't readFile!")
                    return buffer
                }
                buffer = ByteArray(length)
                val readSize = fis.read(buffer)
                Logger.logDebug(TAG, "file length is $length  and actural read $readSize")
            } catch (e: IOException) {
                Logger.logError(TAG, " IOException ")
                buffer = null
            } finally {
                closeStream(fis)
            }
            return buffer
        }

        /**
         * True only for a non-empty path that isSafePath accepts and whose checkFile-filtered form
         * names an existing regular file.
         */
        fun checkFileExist(fileName: String?): Boolean {
            if (TextUtils.isEmpty(fileName)) {
                Logger.logError(TAG, "empty path.")
                return false
            }
            if (!FileToolkit.isSafePath(fileName)) {
                Logger.logWarn(TAG, " fileName not safe ")
                return false
            }
            val fileNameChecked = FileToolkit.checkFile(fileName)
            val myFile = File(fileNameChecked)
            return myFile.exists() && myFile.isFile
        }

    }

    object FileToolkit {

        private const val TAG = "FileToolkit"

        private const val STRING_BUFFER_INIT_SIZE = 16

        /**
         * The characters that checkFile keeps; any other character, such as a tab or a non-ASCII
         * letter, is dropped.
         */
        private const val PATH_WHITE_LIST = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
                "1234567890-=[];\\',./ ~!@#\$%^&*()_+\"{}|:<>?"

        private val PATTERN = Pattern.compile("(.*([/\\\\]{1}[\\.\\.]{1,2}|[\\.\\.]{1,2}[/\\\\]{1}|\\.\\.)\\.)")

        /**
         * Keeps only PATH_WHITE_LIST characters, in their original order, so a path with a tab in
         * it comes back without the tab. A null input yields null.
         */
        @JvmStatic
        fun checkFile(file: String?): String? {
            if (file == null) {
                return null
            }
            val buffer = StringBuffer(STRING_BUFFER_INIT_SIZE)
            val length = file.length
            for (index in 0 until length) {
                for (indexx in 0 until PATH_WHITE_LIST.length) {
                    if (file[index] == PATH_WHITE_LIST[indexx]) {
                        buffer.append(PATH_WHITE_LIST[indexx])
                        break
                    }
                }
            }
            return buffer.toString()
        }

        /**
         * False when the entire path matches PATTERN, which looks for one or two dots beside a
         * slash or backslash; matches() needs the whole string to fit, not just a part of it.
         */
        @JvmStatic
        fun isSafePath(filePath: String?): Boolean {
            val result = !PATTERN.matcher(filePath).matches()
            if (!result) {
                Logger.logError(TAG, "Invalid path : {}")
            }
            return result
        }
    }

}
