/*
 * Shrinks a bitmap to a square thumbnail, saves it under the app's files directory and returns the
 * saved path. THUMBNAIL_DIR is read from the app context when the object is first used.
 */
package com.huawei.scanner.doccommon.historyrecord.util

import android.graphics.Bitmap
import com.huawei.base.BitmapSaver
import com.huawei.base.log.Logger
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

/**
 * 保存缩略图
 *
 */
object ThumbnailSaveUtil {
    private val THUMBNAIL_DIR = BaseAppUtil.getContext().applicationContext.filesDir.path + "/recent_scan_thumbnail/"

    private const val TAG = "ThumbnailSaveUtil"

    private const val THUMBNAIL_SHORT_SIDE_LEN = 500

    /**
     * 保存缩略图
     *
     * @param bitmap 缩略图
     * @return bitmap路径
     */
    fun saveThumbnail(bitmap: Bitmap?): String {
        // 保存缩略图，根据短边裁剪到正方形，缩放到500px
        var thumbnailBitmap: Bitmap? = null
        // Stays empty unless every step succeeds. Null input, a null crop or resize, an empty save
        // result or a SecurityException all end with an empty string.
        var fileName: String? = ""
        if (bitmap != null) {
            try {
                val croppedBitmap: Bitmap? = BitmapUtil.centerSquareCropBitmap(bitmap)
                if (croppedBitmap != null) {
                    thumbnailBitmap = BitmapUtil.resizeDownBySideLength(croppedBitmap, THUMBNAIL_SHORT_SIDE_LEN, THUMBNAIL_SHORT_SIDE_LEN, false)
                }
                if (thumbnailBitmap != null) {
                    fileName = BitmapSaver.saveBitmap(
                            BaseAppUtil.getContext(),
                            thumbnailBitmap,
                            THUMBNAIL_DIR).orElse("")
                }
            } catch (e: SecurityException) {
                Logger.logError(TAG, "SecurityException")
            }
        }
        // The label call runs on every path, including when fileName is empty.
        SafeLabelUtil.applyS3Label(BaseAppUtil.getContext(), fileName ?: "")
        return fileName ?: ""
    }
}
