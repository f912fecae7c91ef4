package com.huawei.base.imagesave

import android.content.ContentResolver
import android.content.ContentValues
import android.location.Location

/**
 * Defining the request parameters used for image saving
 */
data class ImageSaveRequest(val number:Int,
        val frameNum: Int = number,
        var contentResolver: ContentResolver? = null,
        var title: String? = null,
        var savePath: String? = null,
        val isInDocRecog: String? = null,
        var date: Long = 0,
        val location: Location? = null,
        val orientation: Int = 0,
        var width: Int = 0,
        var height: Int = 0,
        val isAddToMediaStore: Boolean = false,
        val isThumbnailMatchJpeg: Boolean = false,
        val pictureSavedCallback: PictureSavedCallback? = null,
        val specialFileType: Int = 0,
        val jpegLength: Int = 0,
        val mediaStoreValues: ContentValues? = null,
        val cameraLocation: Int = 0,

        // JPEG data of the picture
        val jpeg: ByteArray? = null
)
