/*
 * Reports a saved picture's Uri and file path, either of which may be null.
 */
package com.huawei.hitouch.calsabex.imagesaverequest

import android.net.Uri

interface PictureSavedCallback {
    fun onPictureSaved(uri: Uri?, filePath: String?)
}
