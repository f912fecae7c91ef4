package com.huawei.scanner.basicmodule.util.picture

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.huawei.base.imagesave.ImageSaveRequest
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2
import com.huawei.base.util.SafeLabelUtil
import com.huawei.base.util.TimestampUtil
import com.huawei.base.util.startActivitySafely
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.Clock
import java.util.Date

class PictureManager(private val context: Context) : KoinComponent {

    /** save to gallery */
    fun saveBitmapToAlbum(bitmap: Bitmap, bitmapPrefix: String): Pair<Uri?, String> {
        try {
            val byteArray: ByteArray = compressToBytes(bitmap)
            val size = byteArray.size
            Logger.logInfo(TAG, "Array Size bitmap: $size")
            // Epoch milliseconds. The same instant is used for DATE_TAKEN and for the Exif
            // DateTimeOriginal.
            val capturedTime = Clock.systemUTC().millis()
            val title = uniqueFileName(bitmapPrefix)
            val savePath: String = buildJpegPath(title)
            val imageInfo = createMediaInfo(
                                            /* title = */ title,
                                           /* save path = */ savePath,
                                          /* date = */ capturedTime,
                                                        /* bitmap = */ bitmap
            )
            // The record is created before any bytes are written. SIZE is therefore taken from the
            // compressed array, not from the written file.
            val uri = insertImage(
                                  /* image = */ imageInfo,
                                                    /* size = */ byteArray.size
            )
            uri?.let {
                // A short or failed write removes the record and is reported as a failure.
                val written = writeToFile(
                            /* uri = */ it,
                                  /* imageData = */ byteArray,
                                                    /* exifData = */ null,
                                                                   /* comment = */ null
                )
                if (written != byteArray.size) {
                    context.contentResolver.delete(it, null, null)
                    return Pair(null, "")
                }
                setCapturedTime(/*uri = */it, capturedTime)
                // Runs last so that the label applies to the completed file.
                SafeLabelUtil.applyS3Label(
                             /* context = */ context,
                                  /* path = */ savePath
                )
                return Pair(it, savePath)
            }
        } catch (e1: FileNotFoundException) {
            Logger.logError(TAG, "saveBitmapToAlbum error:FileNotFoundException")
        }
        return Pair(null, "")
    }

    /**
     * Quality 100. An IOException yields an empty array, which is still inserted with size 0.
     */
    private fun compressToBytes(bitmap: Bitmap): ByteArray {
        return try {
            val outputStream: ByteArrayOutputStream by inject()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val result = outputStream.toByteArray()
            outputStream.close()
            result
        } catch (e: IOException) {
            ByteArray(0)
        }
    }

    /**
     * Write captured photo to sdcard
     *
     * @param uri Use to write into file
     * @param imageData Jpeg data
     * @param exifData Exif data
     * @param comment user comment
     * @return size of file
     */
    private fun writeToFile(
        uri: Uri,
        imageData: ByteArray,
        exifData: ByteArray?,
        comment: String?
    ): Int {
        Logger.logInfo(TAG, "writeToFile begin")
        var size = 0
        var outputStream: DataOutputStream? = null
        try {
            // "wa" opens for writing in append mode.
            val stream = context.contentResolver.openOutputStream(uri, "wa")
            outputStream = get<DataOutputStream> { parametersOf(stream) }
            // Optional Exif bytes come before the JPEG data, and the comment is appended after it.
            if (exifData != null) {
                outputStream.write(exifData, 0, exifData.size)
            }
            outputStream.write(imageData, 0, imageData.size)
            // ISO-8859-1 maps each character to exactly one byte. Characters outside Latin-1
            // become '?'.
            comment?.let { outputStream.write(it.toByteArray(charset = Charsets.ISO_8859_1)) }
            outputStream.flush()
            size = outputStream.size()
        } catch (e: FileNotFoundException) {
            Logger.logError(TAG, "writeToFile fail: FileNotFoundException ${e.message}")
            e.printStackTrace()
        } catch (e: IOException) {
            Logger.logError(TAG, "writeToFile fail: ${e.message}")
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                Logger.logError(TAG, "writeToFile fail: fail to close data output stream${e.message}")
            }
        }
        // The byte count from DataOutputStream is returned, or 0 if the write failed before the
        // count was read.
        return size
    }

    /**
     * Create data object and store captured information
     *
     * @param title title of the capture
     * @param savePath path of the capture
     * @param date date of capture
     * @param bitmap captured bitmap, gives the width and height
     * @return ImageSaveRequest
     */
    private fun createMediaInfo(
        title: String,
        savePath: String?,
        date: Long,
        bitmap: Bitmap
    ): ImageSaveRequest {
        return ImageSaveRequest(-1).apply {
            contentResolver = context.contentResolver
            this.title = title
            this.savePath = savePath
            this.date = date
            this.width = bitmap.width
            this.height = bitmap.height
        }
    }

    /**
     * Insert the image record into the media store
     * @param request obtain from custom class `ImageSaveRequest`
     * @param size of the file
     * @return uri of the inserted record
     */
    private fun insertImage(
        request: ImageSaveRequest,
        size: Int,
    ): Uri? {
        val values = buildContentValues(request, size)
        return insertRecord(request.contentResolver, getImagesUri(), values)
    }

    /**
     * To obtain the images on the media
     * @return entry uri
     */
    private fun getImagesUri(): Uri {
        val url = MediaStore.Images.Media
            .getContentUri(/* volumeName */ MediaStore.VOLUME_EXTERNAL)
        Logger.logDebug(TAG, "url: $url")
        return url
    }

    private fun insertRecord(
        resolver: ContentResolver?,
        url: Uri?,
        values: ContentValues
    ): Uri? {
        // A null result means that no record exists, and no write is attempted.
        return if (resolver == null || url == null) {

            Logger.logError(TAG, "Failed because contentResolver is null or url is null")
            null
        } else {
            var result: Uri? = null
            try {
                result = resolver.insert(url, values)
            } catch (e: IllegalStateException) {
                Logger.logError(TAG, "Fail to insert IllegalStateException")
            }
            Logger.logDebug(TAG, "title = ${values[MediaStore.Images.ImageColumns.TITLE]}")
            if (result == null) {
                Logger.logInfo(TAG, "Fail to insert url: url is null")
                return null
            }
            result
        }
    }

    /**
     * unique the name of the file is inserted using current time
     *
     * @param title the name of the file given
     * @return the name of the file which need to be inserted [title]
     */
    private fun uniqueFileName(title: String): String {
        // Appending a timestamp keeps repeated saves with the same prefix from sharing a title and
        // display name.
        return "${title}_${TimestampUtil.currentTimestamp()}"
    }

    /** set image captured time attribute */
    private fun setCapturedTime(uri: Uri, time: Long) {
        setDateTimeOriginal(uri, time)
    }

    /** set the data of [time] to the capture [uri] */
    private fun setDateTimeOriginal(uri: Uri, time: Long) {
        // Formatted in the device's default time zone.
        val exifDatetime = SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(Date(time))
        FileUtil2.setExifAttribute(uri, "DateTimeOriginal", exifDatetime)
    }

    /**
     * To obtain the path that is to be saved
     *
     * @param title name of the file
     * @return path which the photo is to be saved
     */
    private fun buildJpegPath(title: String): String {
        // The directory already ends with '/', so the title is appended directly.
        return getPicturesDirectory() + title + ".jpg"
    }

    /**
     * To obtain the base media storage location
     * @return primary external storage location
     */
    private fun getPicturesDirectory(): String? {
        var picturesDirectory: String? = null
        try {
            // Any exception while building or creating the directory is logged, and null is
            // returned.
            picturesDirectory = Environment.getExternalStorageDirectory().path + "/Pictures/"
            FileUtil2.createDirs(picturesDirectory)
            Logger.logDebug(TAG, "external storage, image path is $picturesDirectory")
        } catch (e: Exception) {
            Logger.logError(TAG, e.message)
        }
        return picturesDirectory
    }

    /**
     * Build [ContentValues] from the request that the MediaStore can recognize
     *
     * @param request request to build the record from
     * @param size size of the file
     * @return record data which the MediaStore can recognize
     */
    private fun buildContentValues(
        request: ImageSaveRequest,
        size: Int
    ): ContentValues {
        // The initial capacity only sizes the map and does not limit how many columns it can hold.
        val values = ContentValues(14)
        // Copied first, so the explicit columns below override any of the same keys.
        request.mediaStoreValues?.let { values.putAll(it) }
        values.put(MediaStore.Images.ImageColumns.TITLE, request.title)
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, request.title + ".jpg")
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, request.date)
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, e.g. 1234567 ms becomes 1234
        // s.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, request.date / 1000)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, request.orientation)
        // From Android 10 the media provider refuses _data and places the file itself: under Pictures/, as savePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, request.savePath)
        }
        values.put(MediaStore.Images.ImageColumns.SIZE, size)
        values.put(MediaStore.Images.ImageColumns.WIDTH, request.width)
        values.put(MediaStore.Images.ImageColumns.HEIGHT, request.height)
        return values
    }

    /** jumpToGallery */
    fun jumpToGallery(uri: Uri) {
        Logger.logInfo(TAG, "jumpToGallery")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // setDataAndType is used because setType alone would clear the data Uri.
        intent.setDataAndType(uri, "image/jpeg")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivitySafely(context, intent)
    }

    private companion object {
        private const val TAG = "BitmapSaving"
    }
}
