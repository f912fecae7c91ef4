/*
 * Provides file helpers used across the module: writing text, byte and bitmap content to storage,
 * reading files, assets and content-provider data back as bytes or strings, copying single files,
 * folders and content URIs, deleting files and directory trees, and comparing a file's SHA-256
 * with an expected digest. Several path-taking helpers pass their input through
 * StreamUtil.FileToolkit's isSafePath and checkFile, or through pathFilter, before touching the
 * file system. Failures are mostly logged through Logger and turned into null, false, -1 or an
 * empty string rather than thrown. The digest writers and saveToInternalStorage apply a
 * SafeLabelUtil S2 or S3 label to what they write. deleteFile keeps its outcome in the
 * object-level flag and file fields, so that state is shared by every caller.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import java.io.Closeable
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.text.Normalizer
import org.apache.commons.io.IOUtils
import org.json.JSONException
import org.json.JSONObject

object FileUtil {
    private const val CUM_NUM = 20
    /**
     * Chunk size in bytes for the manual read and write loops in copyFolder and copySdcardFile.
     */
    private const val BYTE_LENGTH = 1024
    /**
     * Quality passed to Bitmap.compress; the JPEG output of writeBitmapToFile uses it, while
     * Android ignores the quality value for the PNG output of saveToInternalStorage.
     */
    private const val COMPRESS_QUALITY = 90
    /**
     * The maximum file size in bytes allowed to read.
     */
    private const val MAX_FILE_SIZE = 50 * 1024 * 1024
    private const val TAG = "Digest_FileUtil"
    /**
     * Charset for the OutputStreamWriter in both write2FileForDigest overloads.
     */
    private const val ENCODING = "utf-8"
    /**
     * Result slot for deleteFile: it is reset to false on each non-null call, set only by a
     * successful delete, and then returned.
     */
    private var flag = false

    /**
     * Last File resolved by deleteFile; it is only assigned there.
     */
    private var file: File? = null

    /**
     * End-of-stream marker for the read loop in copyFolder, and the starting failure code of
     * copySdcardFile and copyUriFile, which report success as 0.
     */
    private const val DEFAULT_VALUE = -1

    /**
     * Recomputed on each access from CommonUtils.getHiActionSDCardPath(), so it follows whatever
     * that returns, and it always ends with a separator.
     */
    private val basePath: String
        get() = CommonUtils.getHiActionSDCardPath() + File.separator + "Digest" + File.separator

    /**
     * Directory that copySdcardFile ensures before copying; with '/' as the separator it is the SD
     * card path followed by /Digest/mht_cache/.
     */
    private val mhtPath: String
        get() = basePath + "mht_cache/"

    /**
     * 将内容写入文件
     * @param path 文件路径
     * @param content 文件内容
     */
    @JvmStatic
    @Throws(IOException::class)
    fun write2FileForDigest(path: String, content: String?) {
        Logger.logDebug(TAG, "path is: " + path + " and content is: " + content)
        // Any earlier file at the filtered path is deleted and recreated first, so the write
        // replaces content rather than appending. An IOException from this step is not caught here
        // and reaches the caller, which is why the method declares IOException.
        val file = createFileWithDeleteExisted(path)
        if (file == null) {
            Logger.logError(TAG, "write2File readFile is null")
            return
        }
        try {
            // Both streams are closed by use in reverse order even if writing fails; the try below
            // only catches IOException from opening, writing or closing them.
            FileOutputStream(file).use { fileOutputStream ->
                OutputStreamWriter(fileOutputStream, ENCODING).use { writer ->
                    writer.write(content)
                    writer.flush()
                    // The label goes on the path as the caller passed it, and it runs inside the
                    // writer block, so it is applied only after a successful flush.
                    SafeLabelUtil.applyS2Label(HiTouchEnvironmentUtil.getAppContext(),
                                                  path)
                }
            }
        } catch (e: IOException) {
            // Write errors are logged and swallowed; only errors while preparing the file
            // propagate.
            Logger.logError(TAG, "write file IOException occurred")
        }
    }

    /**
     * Resolves the pathFilter result to its canonical form, deletes any existing file there and
     * creates an empty one. Only SecurityException is caught: the File is still returned if
     * canonicalization had already succeeded, or null if it failed first. An IOException from
     * canonicalFile or createNewFile propagates. The delete and create results are only logged, so
     * a File is returned even if creation failed. An empty path yields null.
     */
    @JvmStatic
    @Throws(IOException::class)
    private fun createFileWithDeleteExisted(aFilePath: String): File? {
        if (TextUtils.isEmpty(aFilePath)) {
            return null
        }
        val filePath = pathFilter(aFilePath)
        var file: File? = null
        try {
            file = File(filePath).canonicalFile
            if (file.exists()) {
                val isDelete = file.delete()
                Logger.logInfo(TAG, "createFileWithDeleteExisted: delete path file $isDelete")
            }
            val isCreatedPathFile = file.createNewFile()
            Logger.logInfo(TAG, "createFileWithDeleteExisted: create path file $isCreatedPathFile")
        } catch (e: SecurityException) {
            Logger.logError(TAG, "createFileWithDeleteExisted: occurred IOException or SecurityException")
        }
        return file
    }

    /**
     * Works like the single-path overload, except that the filtered name is resolved against
     * fileDir and not canonicalized, so fileDir's own path is used unchanged.
     */
    @JvmStatic
    @Throws(IOException::class)
    private fun createFileWithDeleteExisted(fileDir: File, aFilePath: String): File? {
        if (TextUtils.isEmpty(aFilePath)) {
            return null
        }
        val filePath = pathFilter(aFilePath)
        var file: File? = null
        try {
            file = File(fileDir, filePath)
            if (file.exists()) {
                val isDelete = file.delete()
                Logger.logInfo(TAG, "createFileWithDeleteExisted: delete path file $isDelete")
            }
            val isCreatedPathFile = file.createNewFile()
            Logger.logInfo(TAG, "createFileWithDeleteExisted: create path file $isCreatedPathFile")
        } catch (e: SecurityException) {
            Logger.logError(TAG, "createFileWithDeleteExisted: occurred IOException or SecurityException")
        }
        return file
    }

    /**
     * 将内容写入文件
     * @param fileDir 文件前缀路径
     * @param path 文件路径
     * @param content 文件内容
     */
    @JvmStatic
    @Throws(IOException::class)
    fun write2FileForDigest(fileDir: File, path: String, content: String?) {
        Logger.logDebug(TAG, "write2FileForDigest path is: " + path + " and content is: " + content)
        // The name is resolved under fileDir; the S2 label below uses the resolved file.path
        // rather than the raw name.
        val file = createFileWithDeleteExisted(fileDir, path)
        if (file == null) {
            Logger.logError(TAG, "write2FileForDigest write2File readFile is null")
            return
        }
        try {
            FileOutputStream(file).use { fileOutputStream ->
                OutputStreamWriter(fileOutputStream, ENCODING).use { writer ->
                    writer.write(content)
                    writer.flush()
                    SafeLabelUtil.applyS2Label(HiTouchEnvironmentUtil.getAppContext(), file.path)
                }
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "write2FileForDigest write file IOException occurred")
        }
    }

    /**
     * Returns the directory, creating missing parents with mkdirs, or null when the path is null
     * or mkdirs reports failure. An existing path is returned as it is, without checking that it
     * is a directory.
     */
    @JvmStatic
    fun createDir(dirPath: String?): File? {
        Logger.logDebug(TAG, " createdif path is:$dirPath")
        if (dirPath == null) {
            return null
        }
        val dir = File(dirPath)
        if (!dir.exists()) {
            val isCreate = dir.mkdirs()
            Logger.logDebug(TAG, "iscreate is:$isCreate")
            return if (isCreate) {
                dir
            } else {
                null
            }
        }
        return dir
    }

    /**
     * delete dirrcitories
     *
     * @param path need delete dirrectories
     * @return Whether delete ordirrectories
     */
    @JvmStatic
    fun deleteDirectory(path: String?): Boolean {
        // NFKC folds compatibility characters before the path is used; for example, a full-width
        // solidus becomes '/'.
        var dirPath = Normalizer.normalize(path, Normalizer.Form.NFKC)
        val separator = File.separator
        // The trailing separator is added, but java.io.File drops it again, so the same
        // construction also works for plain files reached through recursion.
        dirPath = if (dirPath.endsWith(separator)) {
            dirPath
        } else {
            dirPath + separator
        }

        val dirFile = File(dirPath)
        // 1.如果dir对应的文件不存在，则退出
        if (!dirFile.exists()) {
            return false
        }
        // 2.删除文件夹下的所有文件(包括子目录)
        if (dirFile.isDirectory) {
            val files = dirFile.listFiles()
            if (files != null) {
                // Each child, file or directory, goes through this same method, and a plain file
                // skips the listing and is deleted at the end. The first failure stops the walk
                // and returns false, leaving later children and this directory in place.
                for (file in files) {
                    // 删除子文件
                    if (!deleteDirectory(file.path)) {
                        return false
                    }
                }
            }
        }
        // 3.删除当前目录
        return dirFile.delete()
    }

    /**
     * read file and return bytes
     *
     * @param fileName file name
     * @return The sFile contents
     */
    @JvmStatic
    fun readFile(fileName: String?): ByteArray? {
        var b: ByteArray? = null
        // checkFileExist already applies isSafePath and checkFile and requires a regular file; the
        // same checks are repeated below before the file is opened.
        if (!checkFileExist(fileName)) {
            Logger.logDebug(TAG, " fileName not exit ")
            return null
        }
        Logger.logDebug(TAG, " fileName is $fileName")
        if (!StreamUtil.FileToolkit.isSafePath(fileName)) {
            Logger.logWarn(TAG, " fileName not safe ")
            return null
        }
        // The file opened is the path returned by checkFile, not the raw fileName.
        val safeFileName: String = StreamUtil.FileToolkit.checkFile(fileName) ?: return null
        val file = File(safeFileName)
        try {
            FileInputStream(file).use { fis ->
                val length = fis.available()
                Logger.logDebug(TAG, " fis length is $length")
                // available() on the FileInputStream is taken as the size. Above MAX_FILE_SIZE
                // (52,428,800 bytes), the return null leaves readFile itself, and use still closes
                // the stream.
                b = if (length > MAX_FILE_SIZE) {
                    Logger.logDebug(TAG, " length is over limit. don't readFile!")
                    return null
                } else {
                    ByteArray(length)
                }
                // A single read fills the buffer and its count is only logged, so the returned
                // array has length bytes even if fewer were read.
                val num = fis.read(b)
                Logger.logDebug(TAG, "sFile length is " + length + "  and actural read " + num)
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "readFile IOException ")
        }
        // After an IOException, b is returned as it stands: null if opening failed, or the
        // allocated buffer if the read failed.
        return b
    }

    /**
     * checke sFile exist
     *
     * @param fileName file name
     * @return exist or not exist
     */
    @JvmStatic
    fun checkFileExist(fileName: String?): Boolean {
        // An empty or null name returns false before the isSafePath and checkFile checks. The
        // result is true only if the checked path exists and is a regular file, so directories
        // give false.
        if (TextUtils.isEmpty(fileName)) {
            Logger.logDebug(TAG, "empty path. ")
            return false
        }
        var file: File? = null
        if (!StreamUtil.FileToolkit.isSafePath(fileName)) {
            Logger.logWarn(TAG, " fileName not safe ")
            return false
        }
        // checkFile's result replaces fileName, and a null result counts as not found.
        val safeFileName: String = StreamUtil.FileToolkit.checkFile(fileName) ?: return false
        try {
            file = File(safeFileName)
        } catch (e: SecurityException) {
            Logger.logError(TAG, "checkFile exist Security Exception!")
        }
        return file != null && file.exists() && file.isFile
    }

    /**
     * checke sFile exist
     * @param fileName file name
     * @return exsit or not exist
     */
    @JvmStatic
    fun checkFileExistWithoutWhiteListFilter(fileName: String?): Boolean {
        // Same as checkFileExist but without checkFile: only isSafePath screens the raw name
        // before the existence and regular-file checks.
        if (TextUtils.isEmpty(fileName)) {
            Logger.logDebug(TAG, "empty path. ")
            return false
        }
        var file: File? = null
        if (!StreamUtil.FileToolkit.isSafePath(fileName)) {
            Logger.logWarn(TAG, " fileName not safe ")
            return false
        }
        try {
            file = File(fileName)
        } catch (e: SecurityException) {
            Logger.logError(TAG, "checkFile exist Security Exception!")
        }
        return file != null && file.exists() && file.isFile
    }

    /**
     * Delete sFile
     *
     * @param fileName need delete sFile name
     * @return Is it successful？
     */
    @JvmStatic
    fun deleteFile(fileName: String?): Boolean {
        if (fileName == null) {
            return false
        }
        // The shared flag is cleared before the checks that can return early, so a rejected name
        // leaves it false.
        flag = false
        if (!StreamUtil.FileToolkit.isSafePath(fileName)) {
            Logger.logWarn(TAG, " fileName not safe ")
            return false
        }
        val safeFileName = StreamUtil.FileToolkit.checkFile(fileName) ?: return false
        val tmpFile = File(safeFileName)
        file = tmpFile
        if (tmpFile != null) {
            // Only existing regular files are deleted; a directory or a missing path leaves flag
            // false.
            if (tmpFile.isFile && tmpFile.exists()) {
                flag = tmpFile.delete()
            }
        }
        return flag
    }

    /**
     * Create a directory in the specified path
     *
     * @param abspath absolute path
     * @param name new directory name
     * @return File new dir
     */
    @JvmStatic
    fun createSdCardDir(abspath: String?, name: String?): File? {
        // Joins the two parts with the platform separator; for example, '/sdcard' and 'pics' give
        // '/sdcard/pics'.
        val path = abspath + File.separator + name
        Logger.logDebug(TAG, " abspath is: $abspath name is $name")
        return createDir(path)
    }

    @JvmStatic
    fun write(
        content: ByteArray?,
        fullFileName: String?,
        append: Boolean
    ) {
        // append selects between adding to the end and truncating. If the stream cannot be opened,
        // the error is only logged and nothing is written.
        val fos: FileOutputStream = try {
            FileOutputStream(fullFileName, append)
        } catch (e: IOException) {
            Logger.logError(TAG, "catch write IOException.")
            return
        }
        try {
            fos.write(content)
        } catch (e: IOException) {
            Logger.logError(TAG, "catch write IOException.")
        } finally {
            try {
                // Close runs in finally whether or not the write failed, and its own IOException
                // is logged separately.
                fos.close()
            } catch (e: IOException) {
                Logger.logError(TAG, "finally write IOException.")
            }
        }
    }

    /**
     * convert byte array into bitmap
     *
     * @param encodedlmage String
     * @return Bitmap bitmap
     */
    @JvmStatic
    fun convertByte2Bitmap(encodedlmage: String?): Bitmap? {
        // Decodes Base64 text with DEFAULT flags, then decodes the bytes as an image. The result
        // is null when the decoded array is empty, when BitmapFactory cannot decode it, or when
        // Base64 rejects the input with IllegalArgumentException.
        try {
            val decodedByte = Base64.decode(encodedlmage, Base64.DEFAULT)
            return if (decodedByte != null && decodedByte.isNotEmpty()) {
                BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
            } else null
        } catch (e : IllegalArgumentException) {
            Logger.logError(TAG, "convertByte2Bitmap failed")
        }
        return null
    }

    /**
     * Copy the folder to the sdcard.
     * @param fromFile original path
     * @param toFile copy destination path
     * @return true or false
     */
    @JvmStatic
    fun copyFolder(fromFile: String, toFile: String): Boolean {
        Logger.logInfo(TAG, "copyFolder")
        val newFile = File(toFile)
        // The target directory is created together with its parents when missing.
        if (!newFile.exists() && !newFile.mkdirs()) {
            Logger.logInfo(TAG, "cannot create directory")
            return false
        }
        // A source that is not a listable directory makes list() return null, and the method
        // returns false.
        val files = File(fromFile).list() ?: return false
        for (fileName in files) {
            val separator = File.separator
            // The separator check avoids a doubled separator when fromFile already ends with one;
            // for example, '/a/' and 'x' give '/a/x'.
            val fileFromCopy = if (fromFile.endsWith(separator)) {
                File(fromFile + fileName)
            } else {
                File(fromFile + separator + fileName)
            }
            if (fileFromCopy.isDirectory) {
                // Subfolders are copied recursively; the boolean a subfolder returns is not
                // checked, so the walk carries on.
                copyFolder(
                    fromFile + File.separator + fileName,
                    toFile + File.separator + fileName
                )
            } else if (fileFromCopy.exists() && fileFromCopy.isFile && fileFromCopy.canRead()) {
                var fileInputStream: FileInputStream? = null
                var fileOutputStream: FileOutputStream? = null
                try {
                    fileInputStream = FileInputStream(fileFromCopy)
                    // Files land under toFile with the same name, overwriting any existing file
                    // there.
                    fileOutputStream = FileOutputStream(toFile + File.separator + fileFromCopy.name)
                    val buffer = ByteArray(BYTE_LENGTH)
                    var count = fileInputStream.read(buffer)
                    // read returns -1 (DEFAULT_VALUE) at end of stream; each pass writes exactly
                    // the count of bytes just read, at most BYTE_LENGTH.
                    while (count != DEFAULT_VALUE) {
                        fileOutputStream.write(buffer, 0,
                                               count)
                        count = fileInputStream.read(buffer)
                    }
                } catch (e: FileNotFoundException) {
                    Logger.logError(TAG, "copyFolder FileNotFoundException")
                } catch (e: IOException) {
                    Logger.logError(TAG, "copyFolder IOException")
                } finally {
                    // Streams are closed here whether or not copying failed; stream errors are
                    // only logged and do not change the return value.
                    releaseInputStream(fileInputStream)
                    releaseOutputStream(fileOutputStream)
                }
            } else {
                Logger.logInfo(TAG, "fromFile cannot read")
                // An entry that is not a readable regular file stops the whole copy with false,
                // and entries handled earlier stay copied.
                return false
            }
        }
        return true
    }

    @JvmStatic
    private fun releaseInputStream(fileInputStream: FileInputStream?) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close()
            } catch (e: IOException) {
                Logger.logError(TAG, "copyFolder fileInputStream finally IOException")
            }
        }
    }

    @JvmStatic
    private fun releaseOutputStream(fileOutputStream: FileOutputStream?) {
        if (fileOutputStream != null) {
            try {
                // Flush is attempted before close; an IOException from either one skips the rest
                // and is logged.
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                Logger.logError(TAG, "copyFolder fileOutputStream finally IOException")
            }
        }
    }

    /**
     * copy sdcard path file
     * @param formFileName original path
     * @param toFileName copy destination path
     * @return OK is 0,error is -1
     */
    @JvmStatic
    fun copySdcardFile(formFileName: String?, toFileName: String?): Int {
        val sFile = File(formFileName)
        val cFile = File(toFileName)
        val fromFile: String
        val toFile: String
        var result = DEFAULT_VALUE
        try {
            // Both paths are canonicalized first, and the checks and the copy use these canonical
            // strings.
            fromFile = sFile.canonicalPath
            toFile = cFile.canonicalPath
        } catch (e: IOException) {
            Logger.logError(TAG, "getCanonicalPath IOException")
            return -1
        }
        Logger.logDebug(TAG, "from sFile: $fromFile   copy to sFile: $toFile")
        // The source must pass checkFileExist, meaning it passes isSafePath and checkFile and is a
        // regular file.
        if (checkFileExist(fromFile)) {
            val path = mhtPath
            // mhtPath is created or found before any copy, whatever directory toFile lives in;
            // failure returns -1.
            createDir(path) ?: return -1
            try {
                FileInputStream(fromFile).use { inStream ->
                    FileOutputStream(toFile).use { fs ->
                        var byteread = 0
                        val len = BYTE_LENGTH
                        val buffer = ByteArray(len)
                        // The loop stops once read returns 0 or -1 and writes byteread bytes of
                        // each chunk.
                        while (inStream.read(buffer).also {
                                byteread = it
                            } > 0) {
                            fs.write(buffer, 0, byteread)
                        }
                        // result becomes 0 once all data is written. An exception from closing
                        // afterwards still returns 0 through the catch, while one during copying
                        // returns -1.
                        result = 0
                    }
                }
            } catch (e: FileNotFoundException) {
                Logger.logError(TAG, "copySdcardFile FileNotFoundException")
                return result
            } catch (e: IOException) {
                Logger.logError(TAG, "copySdcardFile IOException")
                return result
            }
        } else {
            Logger.logError(TAG, "mht path exist, but sFile not exist.")
            return -1
        }
        return 0
    }

    /**
     * copy path file
     * @param fromFileUri original path
     * @param toFileName copy destination path
     * @return OK is 0,error is -1
     */
    @JvmStatic
    fun copyUriFile(fromFileUri: Uri?, toFileName: String?): Int {
        val toFile: String
        val cFile = File(toFileName)
        var result = DEFAULT_VALUE
        try {
            toFile = cFile.canonicalPath
        } catch (e: IOException) {
            Logger.logError(TAG, "getCanonicalPath IOException")
            return -1
        }
        if (fromFileUri == null) {
            Logger.logError(TAG, "fromFileUri is null")
            return -1
        }
        val sFile = File(toFile)
        // An existing destination counts as success and is left untouched; nothing is copied over
        // it.
        if (sFile.exists()) {
            return 0
        }
        val path = sFile.parent
        // The destination's parent directories are created. A null parent, as with a bare relative
        // name, or a failed mkdirs returns -1.
        createDir(path) ?: return -1
        Logger.logDebug(TAG, "from sFile: $fromFileUri   copy to sFile: $toFile")

        try {
            var fis: InputStream? = null
            try {
                // The stream comes from the app context's ContentResolver, which may return null.
                fis = HiTouchEnvironmentUtil.getAppContext().contentResolver.openInputStream(fromFileUri)
                FileOutputStream(toFile).use { fos ->
                    if (null == fis) {
                        Logger.logError(TAG, "fosfrom is null")
                        // This return leaves copyUriFile through the inline use, which still
                        // closes the output stream; the finally below closes nothing because fis
                        // is null.
                        return -1
                    }
                    // IOUtils.copy moves every byte from the URI stream into the file.
                    IOUtils.copy(fis, fos)
                    result = 0
                    Logger.logInfo(TAG, "copyUriFile success")
                }
            } finally {
                // An IOException from closing the input stream here is caught by the outer
                // handlers.
                if (fis != null) {
                    fis.close()
                }
            }
        } catch (e: FileNotFoundException) {
            Logger.logError(TAG, "copyUriFile FileNotFoundException")
            // The catch blocks return result: -1 if copying had not finished, or 0 if only a later
            // close failed.
            return result
        } catch (e: IOException) {
            Logger.logError(TAG, "copyUriFile IOException")
            return result
        } catch (e: SecurityException) {
            Logger.logError(TAG, "copyUriFile SecurityException")
            return result
        }
        return 0
    }

    /**
     * Checks the file's sha256 against the expected digest
     * @param filePath origin path
     * @param webinfoDigest origin sha256
     * @return Is it consistent with the original
     */
    @JvmStatic
    fun verifyModelSha256(
        filePath: String,
        webinfoDigest: String
    ): Boolean {
        var currentDigest: String? = null
        Logger.logDebug(TAG, "get content sFile path = $filePath")
        // An empty path leaves currentDigest null.
        if (TextUtils.isEmpty(filePath)) {
            Logger.logDebug(TAG, "sFile path is null, and currentdigest is null")
        } else {
            var path = filePath
            path = Normalizer.normalize(path, Normalizer.Form.NFKC)
            if (path.startsWith("file://")) {
                path = path.replace("file://", "")
            }
            if (checkFileExist(path)) {
                val file = File(path)
                // The comparison below is an exact, case-sensitive string match against this
                // digest.
                currentDigest = Encrypt.getFileSHA256(file)
            } else {
                Logger.logDebug(TAG, "sFile is not exist currentdigest is null")
            }
        }
        // For a missing or rejected file, currentDigest stays null, and since webinfoDigest is
        // non-null the result is false.
        return if (TextUtils.equals(currentDigest, webinfoDigest)) {
            true
        } else {
            Logger.logDebug(
                TAG,
                "sFile sha256 is not same,and return null, current digest = " + currentDigest
                    .toString() + "  and db digest is " + webinfoDigest
            )
            false
        }
    }

    @JvmStatic
    fun saveToInternalStorage(
        bitmapImage: Bitmap,
        imgName: String?,
        isUserPhoto: Boolean
    ): String? {
        // An empty bitmap or a missing name returns an empty string, while a write failure further
        // down returns null.
        if (BitmapUtil.isEmptyBitmap(bitmapImage) || imgName.isNullOrEmpty()) {
            return ""
        }
        val cw = ContextWrapper(HiTouchEnvironmentUtil.getAppContext())
        // app's internal files directory
        val directory = cw.filesDir
        // target image file
        val mypath = File(directory, imgName)
        var abPath: String? = null
        try {
            // FileOutputStream creates or truncates the file in the app's private files directory,
            // using the name as given.
            FileOutputStream(mypath).use { fos ->
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, fos)
                // The directory's canonical path is returned, not the image file's. It is set
                // after compress whatever boolean compress returns.
                abPath = directory.canonicalPath
            }
        } catch (e: FileNotFoundException) {
            Logger.logError(TAG, "saveToInternalStorage file not found")
        } catch (e: IOException) {
            Logger.logError(TAG, "getCanonicalPath io exception")
        }

        // Labels are applied even if writing failed: user photos get S3 and other images get S2,
        // through BaseAppUtil's context.
        if (isUserPhoto) {
            SafeLabelUtil.applyS3Label(BaseAppUtil.getAppContext(), mypath.path)
        } else {
            SafeLabelUtil.applyS2Label(BaseAppUtil.getAppContext(), mypath.path)
        }
        return abPath
    }

    /**
     * 从assets读取字符串
     * @param path 文件名
     * @return 本地文件内容
     */
    @JvmStatic
    fun getAssets(context: Context?, path: String): String? {
        if (context == null) {
            Logger.logDebug(TAG, "context is null")
            return null
        }
        try {
            // The whole asset is read in one read sized by available(), and Kotlin's
            // String(ByteArray) decodes the bytes as UTF-8; returning from inside use closes the
            // stream.
            context.assets.open(path).use { inputStream ->
                val buffer =
                    ByteArray(inputStream.available())
                val readLength = inputStream.read(buffer)
                Logger.logDebug(TAG, "the read length is $readLength")
                return String(buffer)
            }
        } catch (e: IOException) {
            // A missing asset surfaces as an IOException here and yields null.
            Logger.logError(TAG, "the read asset sFile error")
        }
        return null
    }

    /**
     * get file content from
     * @param context application context
     * @param path uri string
     * @return file content
     */
    @JvmStatic
    fun getProviderFileContent(context: Context?, path: String): String? {
        if (context == null) {
            Logger.logDebug(TAG, "context is null")
            return null
        }
        try {
            val uri = Uri.parse(path)
            context.contentResolver.openFileDescriptor(uri, "r").use { parcelFileDescriptor ->
                val fd: FileDescriptor? = parcelFileDescriptor?.fileDescriptor
                // This uses the same single read sized by available() and the same UTF-8 decoding
                // as getAssets; both use blocks close the descriptor and the stream on return.
                FileInputStream(fd).use { inputStream ->
                    val buffer =
                        ByteArray(inputStream.available())
                    val readLength = inputStream.read(buffer)
                    Logger.logDebug(TAG, "the read length is $readLength")
                    return String(buffer)
                }
            }
        } catch (e: IOException) {
            // A missing file (FileNotFoundException) and denied access both end in null.
            Logger.logError(TAG, "getProviderFileContent, IOException")
        } catch (e: SecurityException) {
            Logger.logError(TAG, "getProviderFileContent, SecurityException")
        }
        return null
    }

    /**
     * get image bitmap from
     * @param fileName file name
     * @return Bitmap image content
     */
    @JvmStatic
    fun getImageBitmap(fileName: String?): Bitmap? {
        val mFile = File(fileName)
        // Unlike readFile, only existence is checked; the path does not go through the StreamUtil
        // checks.
        if (!mFile.exists()) {
            Logger.logError(TAG, "the sFile is not exists")
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // decodeStream returns null for data it cannot decode, so null covers both a missing
            // file and an undecodable one.
            FileInputStream(mFile).use { inputStream  ->
                bitmap = BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "the sFile not find")
        }
        return bitmap
    }

    @JvmStatic
    fun getValueFromAssertFile(file: String?, key: String?, context: Context?): String? {
        try {
            // A blank or null file or key gives null before the asset is read.
            if (file.isNullOrBlank() || key.isNullOrBlank()) {
                return null
            }
            val content = getAssets(context, file) ?: return null
            val jsonObject = JSONObject(content)
            // getString throws JSONException for a missing key, which is caught below. For
            // example, content {"a":"b"} gives "b" for key a and null for key c; non-string values
            // are coerced to text.
            return jsonObject.getString(key)
        } catch (e: JSONException) {
            Logger.logError(TAG, "fetchValueFromAssertFile jsonError $e")
        }
        return null
    }

    /**
     * Removes the sequences '..\', '../' and './', in that order and in one replace pass each,
     * without resolving the path. For example, '..\a/./b' becomes 'a/./b' after the first step and
     * 'a/b' after the last.
     */
    @JvmStatic
    fun pathFilter(path: String): String {
        var filteredPath = path
        if (filteredPath.contains("..\\")) {
            filteredPath = filteredPath.replace("..\\", "")
        }
        if (filteredPath.contains("../")) {
            filteredPath = filteredPath.replace("../", "")
        }
        if (filteredPath.contains("./")) {
            filteredPath = filteredPath.replace("./", "")
        }
        return filteredPath
    }

    /**
     * A null argument is ignored, and an IOException from close is logged, not rethrown.
     */
    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
        if (closeable == null) {
            return
        }
        try {
            closeable.close()
        } catch (e: IOException) {
            Logger.logError(TAG, "closeSilently error")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun writeBitmapToFile(filePath: String, bitmap: Bitmap): Boolean {
        var out: FileOutputStream? = null

        var file: File? = null
        try {
            // If canonicalFile throws, file keeps the uncanonicalized File from this line.
            file = File(filePath)
            file = file.canonicalFile
        } catch (e: IOException) {
            Logger.logError(TAG, "Failed to new filePath file")
        }
        if (file == null) {
            return false
        }

        // A path with no parent, such as a bare 'photo.jpg', returns false.
        val parent = file.parentFile
        if (parent == null) {
            return false
        }

        // Missing parent directories are created, and failure returns false.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                Logger.logDebug(TAG, "create parent fail")
                return false
            }
        }

        try {
            // A FileNotFoundException from opening is not caught and reaches the caller, as the
            // declaration says; only IllegalArgumentException from compress is handled.
            out = FileOutputStream(file)
            // Returns compress's own result for JPEG at COMPRESS_QUALITY; closeSilently runs in
            // finally before the value is returned.
            return bitmap.compress(
                Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, "Failed to write data")
        } finally {
            closeSilently(out)
        }
        return false
    }
}
