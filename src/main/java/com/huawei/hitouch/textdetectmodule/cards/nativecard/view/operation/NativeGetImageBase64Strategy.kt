/*
 * Converts an image file path into a compressed Base64 string through BitmapUtil. When the path is
 * blank or conversion yields nothing, it returns the marker "101" instead of null or an exception;
 * this matches CONVERT_FAIL, so callers can compare against that constant.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

class NativeGetImageBase64Strategy {

    fun getAllImageBase64(srcPath: String): String {
        // Blank covers both empty and whitespace-only paths.
        if (srcPath.isBlank()) {
            Logger.logWarn(TAG, "getAllImageBase64 srcPath invalid")
            return "101"
        }
        // This call returns an Optional, checked with isPresent, while getCompressedImageBase64
        // below returns a nullable String instead.
        val imageData = BitmapUtil.getCompressedAllImageBase64(srcPath)
        return if (!imageData.isPresent) {
            Logger.logWarn(TAG, "getAllImageBase64 imageData is null")
            "101"
        } else {
            imageData.get()
        }
    }

    fun getImageBase64(srcPath: String): String {
        if (srcPath.isBlank()) {
            Logger.logWarn(TAG, "getImageBase srcPath invalid")
            return "101"
        }
        val compressedImageBase64: String? = BitmapUtil.getCompressedImageBase64(srcPath)
        if (compressedImageBase64 == null) {
            Logger.logWarn(TAG, "getImageBase imageData is null")
            return "101"
        }
        return compressedImageBase64
    }

    companion object {
        const val CONVERT_FAIL = "101"
        private const val TAG = "NativeGetImageBaseStrategy"
    }
}
