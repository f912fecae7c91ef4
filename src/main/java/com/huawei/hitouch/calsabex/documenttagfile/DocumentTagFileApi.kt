/*
 * Declares the operations for saving captured bitmaps as gallery JPEGs or as PDF files, and for
 * turning a file-picker result intent into a File. Image saves and picker parsing return nullable
 * results, while both PDF writers may throw IOException.
 */
package com.huawei.hitouch.calsabex.documenttagfile

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import java.io.File
import java.io.IOException

/**
 * Class for document tag file api
 */
interface DocumentTagFileApi {
    fun saveIDCardBitmap(bitmap: Bitmap): Uri?
    fun saveDocumentTagBitmap(origin: Bitmap, result: Bitmap): Uri?
    fun parsePathToUriStringHiDisk(intent: Intent?): File?
    fun parsePathToUriStringAndroid(intent: Intent?): File?

    @Throws(IOException::class)
    fun saveBitmapAsPdf(bitmap: Bitmap?, uri: Uri?, resolver: ContentResolver?): Boolean

    @Throws(IOException::class)
    fun saveBitmapAsPdf(bitmap: Bitmap?, filePath: String?, fileName: String?): Boolean
}
