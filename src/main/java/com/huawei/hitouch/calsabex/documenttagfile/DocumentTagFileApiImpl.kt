/*
 * Saves bitmaps as JPEGs in the shared image collection and hands PDF writing to PdfSaveHelper.
 * Both image saves take the same path. Each compresses the bitmap to JPEG bytes, names the file
 * from one clock reading and inserts a MediaStore row. It then appends the bytes through a stream
 * opened on the returned uri and, if all went well, updates EXIF and triggers a media scan. When
 * nothing is written, the new row is deleted and null is returned. The byte streams, ExifInterface
 * and PdfSaveHelper are obtained from Koin, so those bindings must exist before any save runs.
 */
package com.huawei.hitouch.calsabex.documenttagfile

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.BadParcelableException
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore

import com.huawei.android.os.SystemPropertiesEx
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2 as FileUtil
import com.huawei.hitouch.calsabex.imagesaverequest.ImageSaveRequest
import com.huawei.hitouch.calsabex.pdfsavehelper.PdfSaveHelper

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.time.Clock
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Saves document tag images to the media store and bitmaps as PDF files.
 */
class DocumentTagFileApiImpl(private val context: Context) : DocumentTagFileApi, KoinComponent {
    /**
     * The stored file is laid out as the result JPEG bytes, then the origin JPEG bytes, then a
     * 20-character tag that records the origin byte count. The file therefore decodes as the
     * result image, and the tag gives the length of the embedded original.
     */
    override fun saveDocumentTagBitmap(origin: Bitmap, result: Bitmap): Uri? {
        val originalStream = getByteArrayFromBitmap(origin)
        val resultStream = getByteArrayFromBitmap(result)
        Logger.info(TAG, "Array Size origin: ${originalStream.size} result: ${resultStream.size}")
        // A single UTC reading feeds the file name, DATE_TAKEN, DATE_MODIFIED and the EXIF time,
        // so all of them agree.
        val currentTime = Clock.systemUTC().millis()
        val title = generateImageName(currentTime)
        val filePath = createImagePath(title)
        val imageSaveRequest: ImageSaveRequest =
                createImageSaveRequest(title, filePath, currentTime, result)
        // This is null when the resolver is missing or the insert fails, and then nothing is
        // written.
        val imageUri: Uri? = createMediaStoreUri(imageSaveRequest, originalStream.size)
        imageUri?.let { uri ->
            if (writeToFile(uri, originalStream, resultStream, getTag(originalStream.size)) == 0) {
                context.contentResolver.delete(uri, null, null)
                return null
            }
            // filePath is the external-storage path built by createImagePath. It is used for both
            // the EXIF update and the media scan.
            updateExif(filePath, currentTime)
            FileUtil.scanFile(context, filePath)
            return uri
        }
        return null
    }

    /**
     * This follows the same steps as saveDocumentTagBitmap, but writes only one JPEG and no tag.
     */
    override fun saveIDCardBitmap(bitmap: Bitmap): Uri? {
        val bitmapStream = getByteArrayFromBitmap(bitmap)
        Logger.info(TAG, "Array Size bitmap: ${bitmapStream.size}")
        val currentTime = Clock.systemUTC().millis()
        val title = generateImageName(currentTime)
        val filePath = createImagePath(title)
        val imageSaveRequest: ImageSaveRequest =
                createImageSaveRequest(title, filePath, currentTime, bitmap)
        val imageUri: Uri? = createMediaStoreUri(imageSaveRequest, bitmapStream.size)
        imageUri?.let { uri ->
            if (writeToFile(uri, bitmapStream) == 0) {
                context.contentResolver.delete(uri, null, null)
                return null
            }
            updateExif(filePath, currentTime)
            FileUtil.scanFile(context, filePath)
            return uri
        }
        return null
    }

    /**
     * The pattern yyyyMMdd_HHmmss in the default time zone gives "IMG_" plus 15 characters. Two
     * saves within the same second produce the same title.
     */
    private fun generateImageName(timeInMillis: Long): String {
        val date = Date(timeInMillis)
        val dateFormat = SimpleDateFormat(IMAGE_NAME_FORMAT, Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getDefault()
        return "IMG_" + dateFormat.format(date)
    }

    /**
     * This returns the external storage root followed by "/Pictures/". If the lookup throws, it
     * logs the error and returns null.
     */
    private fun getPhotoDirectory() : String? {
        var result: String? = null
        try {
            result = Environment.getExternalStorageDirectory().path + SAVE_FILE_PATH
            Logger.debug(TAG, "external storage, image path is $result")
        } catch (e: Exception) {
            Logger.error(TAG, e.message)
        }
        return result
    }

    /**
     * The bitmap is compressed at quality 100 into a Koin-provided stream. An IOException yields
     * an empty array, and callers pass its size on as the MediaStore SIZE.
     */
    private fun getByteArrayFromBitmap(bitmap: Bitmap): ByteArray =
            try {
                val byteArrayOutputStream: ByteArrayOutputStream = get()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                val array: ByteArray = byteArrayOutputStream.toByteArray()
                byteArrayOutputStream.close()
                array
            } catch (e: IOException) {
                ByteArray(0)
            }

    /**
     * The result is, for example, "<root>/Pictures/IMG_<15 chars>.jpg".
     */
    private fun createImagePath(imageName: String): String =
            "${getPhotoDirectory()}$imageName$PHOTO_FORMAT_SUFFIX"

    private fun createImageSaveRequest(
        imageName: String,
        imagePath: String,
        currentTime: Long,
        bitmap: Bitmap
    ): ImageSaveRequest {
        // Orientation and mediaStoreValues are not set here, so bindContentValues uses whatever
        // the ImageSaveRequest holds for them after construction with INVALID_VALUE.
        val imageSaveRequest: ImageSaveRequest = ImageSaveRequest(INVALID_VALUE)
        imageSaveRequest.contentResolver = context.contentResolver
        imageSaveRequest.title = imageName
        imageSaveRequest.savePath = imagePath
        imageSaveRequest.date = currentTime
        imageSaveRequest.width = bitmap.width
        imageSaveRequest.height = bitmap.height
        return imageSaveRequest
    }

    private fun createMediaStoreUri(imageSaveRequest: ImageSaveRequest, length: Int): Uri? {
        val values: ContentValues = bindContentValues(imageSaveRequest, length)
        return insert(imageSaveRequest.contentResolver, getUrlFromPath(), values)
    }

    /**
     * Any mediaStoreValues are copied first, so the explicit puts below override matching keys.
     */
    private fun bindContentValues(imageSaveRequest: ImageSaveRequest, length: Int): ContentValues {
        val values = ContentValues(IMG_CONTENT_VALUES_SIZE)
        imageSaveRequest.mediaStoreValues?.let { mStoreValues -> values.putAll(mStoreValues) }
        values.put(MediaStore.Images.ImageColumns.TITLE, imageSaveRequest.title)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageSaveRequest.title + PHOTO_FORMAT_SUFFIX)
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, imageSaveRequest.date)
        // DATE_TAKEN stays in milliseconds, while DATE_MODIFIED is in whole seconds. For example,
        // 1,999 ms becomes 1, because the integer division truncates.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, imageSaveRequest.date / MILL_SECOND_FACTOR)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, TYPE_JPEG)
        values.put(MediaStore.Images.Media.ORIENTATION, imageSaveRequest.orientation)
        // From Android 10 the media provider refuses _data and places the file itself: under Pictures/, as savePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        } else {
            values.put(MediaStore.Images.Media.DATA, imageSaveRequest.savePath)
        }
        values.put(MediaStore.Images.Media.SIZE, length)
        values.put(MediaStore.Images.Media.WIDTH, imageSaveRequest.width)
        values.put(MediaStore.Images.Media.HEIGHT, imageSaveRequest.height)
        return values
    }

    /**
     * When the resolver or uri is null, this only logs and returns null. Otherwise it returns
     * resolver.insert's result, which may itself be null.
     */
    private fun insert(resolver: ContentResolver?, uri: Uri?, values: ContentValues): Uri? {
        var imageUrl: Uri? = null
        if (resolver == null || uri == null) {
            Logger.error(TAG, "Failed because contentResolver is null or url is null")
        } else {
            imageUrl = resolver.insert(uri, values)
            Logger.debug(TAG, "title = " + values.get(MediaStore.Images.ImageColumns.TITLE))
            if (imageUrl == null) {
                Logger.info(TAG, "Fail to insert url: url is null")
            }
        }
        return imageUrl
    }

    private fun getUrlFromPath(): Uri {
        // This is the content uri of the images table on the "external" volume, and every row is
        // inserted there.
        val url = MediaStore.Images.Media.getContentUri("external")
        Logger.debug(TAG, "url: $url")
        return url
    }

    /**
     * The stream is opened with mode "wa", so each write appends in call order: the optional
     * result bytes, then the original bytes, then the optional tag. The return value is
     * DataOutputStream.size(), the count of bytes written through it. For example, 1,000 + 800 +
     * 20 gives 1,820.
     */
    private fun writeToFile(
        uri: Uri,
        originalStream: ByteArray,
        resultStream: ByteArray? = null,
        tag: String? = null
    ): Int {
        var bytes = 0
        var outputStream: DataOutputStream? = null
        Logger.info(TAG, "writeToFile begin")
        try {
            val fileDescriptor = context.contentResolver.openOutputStream(uri, "wa")
            // The DataOutputStream wrapping the opened stream is built by Koin from the parameter.
            outputStream = get<DataOutputStream> { parametersOf(fileDescriptor) }
            resultStream?.let { result ->
                outputStream.write(result, 0, result.size)
            }
            outputStream.write(originalStream, 0, originalStream.size)
            if (tag != null) {
                // ISO-8859-1 encodes one byte per character, so the 20-character tag adds exactly
                // 20 bytes.
                val tagByteArray: ByteArray = tag.toByteArray(StandardCharsets.ISO_8859_1)
                outputStream.write(tagByteArray)
            }
            outputStream.flush()
            bytes = outputStream.size()
        } catch (e: FileNotFoundException) {
            Logger.error(TAG, "writeToFile fail: FileNotFoundException ${e.message}")
            e.printStackTrace()
        } catch (e: IOException) {
            Logger.error(TAG, "writeToFile fail: ${e.message}")
        } finally {
            // Closing the DataOutputStream also closes the stream it wraps. This runs on both
            // success and failure.
            outputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    Logger.error(TAG, "writeToFile fail: fail to close data output stream${e.message}")
                }
            }
        }
        return bytes
    }


    /**
     * The tag is "RECTIFY_" plus the decimal count, padded with spaces to MAX_STRING_BUFFER. For
     * example, 52341 gives "RECTIFY_52341" (13 characters) plus 7 spaces. An Int has at most 10
     * digits, so the text is at most 18 characters and the tag is always exactly 20.
     */
    private fun getTag(origin: Int): String {
        val sb  = StringBuilder(MAX_STRING_BUFFER)
        val tagString =  "RECTIFY_$origin"

        sb.append(tagString)
        val length: Int = MAX_STRING_BUFFER - sb.length
        for (i in 0 until length) {
            sb.append(' ')
        }

        return sb.toString()
    }


    /**
     * EXIF is written only when the system property reads exactly Android Q. A missing property
     * reads as 0, and then nothing is written.
     */
    private fun updateExif(filePath: String?, currentTime: Long) {
        if(SystemPropertiesEx.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.Q) {
            saveExif(filePath, currentTime)
        }
    }

    /**
     * The capture time is formatted as "yyyy:MM:dd HH:mm:ss" in the default zone. If building the
     * ExifInterface on the path throws IOException, exifInterface stays null and nothing is saved.
     */
    private fun saveExif(savePath: String?, currentTime: Long) {
        var exifInterface: ExifInterface? = null
        val dateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH)
        val formattedDateStr = dateFormat.format(Date(currentTime))

        try {
            exifInterface = get<ExifInterface> { parametersOf(savePath) }
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, formattedDateStr)
        } catch (e: IOException) {
            Logger.error(TAG, "cannot read exif")
        }

        exifInterface?.let { exif ->
            try {
                // saveAttributes rewrites the file at savePath with the new DATETIME_ORIGINAL.
                exif.saveAttributes()
            } catch (e: IOException) {
                Logger.error(TAG, "cannot save exif")
            }
        }
    }

    /**
     * If any argument is null, this returns false without calling the helper. Otherwise it returns
     * the helper's result, and the helper's IOException propagates.
     */
    @Throws(IOException::class)
    override fun saveBitmapAsPdf(bitmap: Bitmap?, filePath: String?, fileName: String?): Boolean =
            if (bitmap == null || filePath == null || fileName == null) {
                false
            } else {
                Logger.info(TAG, "save bitmap as pdf with valid parameters")
                val pdfSaveHelper = get<PdfSaveHelper>()
                pdfSaveHelper.writeBitmapToPdfFile(bitmap, filePath, fileName)
            }

    /**
     * This is the uri variant of the method above. It applies the same null check and has the same
     * propagation.
     */
    @Throws(IOException::class)
    override fun saveBitmapAsPdf(bitmap: Bitmap?, uri: Uri?, resolver: ContentResolver?): Boolean =
            if (bitmap == null || uri == null || resolver == null) {
                false
            } else {
                Logger.info(TAG, "save bitmap as pdf with valid parameters")
                val pdfSaveHelper = get<PdfSaveHelper>()
                pdfSaveHelper.writeBitmapToPdfFile(bitmap, uri, resolver)
            }

    /**
     * HiDisk files manage returns image path
     *
     * @param intent Intent from hiDisk
     * @return filePath File picked from hiDisk
     */
    override fun parsePathToUriStringHiDisk(intent: Intent?): File? {
        // Only the first element of the "pick_path_return" list is used, and only if it is a Uri.
        // The File is built from its path component. A BadParcelableException while reading the
        // list yields null.
        try {
            val datas: ArrayList<Parcelable>? = intent?.getParcelableArrayListExtra("pick_path_return")
            if (datas != null && datas.size > 0 && datas.get(0) is Uri) {
                val uri = datas.get(0) as Uri
                Logger.info(TAG,"path is from HiDisk")
                return File(uri.path)
            }
        } catch (e: BadParcelableException) {
            Logger.error(TAG,"get file path BadParcelableException")
        }
        return null
    }

    /**
     * Returns the file named by the data uri of the intent
     *
     * @param intent Intent carrying the picked file as data
     * @return filePath File picked, or null when the intent has no data
     */
    override fun parsePathToUriStringAndroid(intent: Intent?): File? {
        var f : File? = null
        val dataUri = intent?.data
        if (null != dataUri) {
            Logger.info(TAG,"path is from Android")
            // Only the uri's path component is used. The scheme and authority are ignored.
            f = File(dataUri.path)
        }
        return f
    }

    companion object {
        private const val TAG = "DocumentTagFileApiImpl"

        // image file name format
        const val IMAGE_NAME_FORMAT = "yyyyMMdd_HHmmss"

        /**
         * This converts milliseconds to the seconds used by DATE_MODIFIED.
         */
        private const val MILL_SECOND_FACTOR = 1000
        const val PHOTO_FORMAT_SUFFIX = ".jpg"
        const val TYPE_JPEG = "image/jpeg"

        private const val MEDIA_COLUMNS_CLASS = "com.huawei.android.provider.MediaStoreEx\$MediaColumns"

        // initial capacity of the image content values
        private const val IMG_CONTENT_VALUES_SIZE = 14
        /**
         * It has slashes on both sides so it can sit between the storage root and the image name.
         */
        const val SAVE_FILE_PATH = "/Pictures/"
        const val HW_RECTIFY_OFFSET = "hw_rectify_offset"
        const val FIELD_HW_RECTIFY_OFFSET = "HW_RECTIFY_OFFSET"
        /**
         * This is the fixed width of the RECTIFY tag, so the trailer always has the same length.
         */
        const val MAX_STRING_BUFFER = 20
        // invalid value
        const val INVALID_VALUE = -1
    }
}
