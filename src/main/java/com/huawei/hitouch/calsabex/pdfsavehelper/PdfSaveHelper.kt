/*
 * Contract for rendering a bitmap into a PDF and saving it, either by directory and file name or
 * through a content Uri.
 */
package com.huawei.hitouch.calsabex.pdfsavehelper

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri

import java.io.IOException

interface PdfSaveHelper {
    @Throws(IOException::class)
    fun writeBitmapToPdfFile(bitmap: Bitmap, directory: String, fileName: String): Boolean

    @Throws(IOException::class)
    fun writeBitmapToPdfFile(bitmap: Bitmap, uri: Uri, contentResolver: ContentResolver): Boolean
}
