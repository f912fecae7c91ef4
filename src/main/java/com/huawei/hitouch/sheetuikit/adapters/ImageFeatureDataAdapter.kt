/*
 * Turns image feature results into drawable data. getBitmapsByMasks copies a bitmap and applies a
 * per-pixel alpha mask to the copy. transformDataToPoints flattens a mixed list of feature records
 * into point lists: rectangle results give their corner points and segmentation results give their
 * contour. filePath is a directory path under the app's files directory.
 */
package com.huawei.hitouch.sheetuikit.adapters

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import com.huawei.hitouch.sheetuikit.data.CaImageInfo
import com.huawei.hitouch.sheetuikit.data.ImageFeatureData
import com.huawei.hitouch.sheetuikit.data.SegmentedImageInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class ImageFeatureDataAdapter {
    /**
     * Lazy, so the app context is first read when filePath is accessed, not when the adapter is
     * built.
     */
    val filePath by lazy {
        "${BaseAppUtil.getAppContext().applicationContext.filesDir.path}$IMAGE_SEGMENTATION_DIR"
    }

    /**
     * masks is indexed masks[row][column] and needs at least bitmap.height rows, each with at
     * least bitmap.width entries. Each entry is used as an alpha value from 0 to 255. The source
     * bitmap is only read; the result is a new bitmap of the same size.
     */
    fun getBitmapsByMasks(masks: List<MutableList<Int>>, bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val maskedBitmap = Bitmap.createBitmap(width, height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        for (i in 0 until maskedBitmap.height) {
            for (j in 0 until maskedBitmap.width) {
                // Row-major offset into the getPixels buffer, whose stride is width.
                val location = i * width + j
                when {
                    // A mask of 0 makes the pixel fully transparent and 255 keeps it unchanged.
                    // Any other value replaces only the alpha byte: pixel 0xFF3366CC with mask 128
                    // becomes 0x803366CC.
                    masks[i][j] == 0 -> pixels[location] = Color.TRANSPARENT
                    masks[i][j] != PIXEL_ALPHA_MAX -> pixels[location] = (pixels[location] and 0x00ffffff) or (masks[i][j] shl 24)
                }
            }
        }
        maskedBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return maskedBitmap
    }

    /**
     * 处理外抠与文字提取等图片功能数据，转换为统一格式的点集
     */
    fun transformDataToPoints(imageFeatureData: List<ImageFeatureData>): List<List<Point>> {
        val points = mutableListOf<List<Point>>()
        imageFeatureData.forEach {
            if (it is CaImageInfo) {
                // A CaImageInfo with a null rect adds nothing. Records of any type other than
                // these two are skipped, and output order follows input order.
                it.rect?.toPoints()?.apply { points.add(this) }
                return@forEach
            }
            // 外抠
            if (it is SegmentedImageInfo) {
                it.maskInfo.contour?.apply { points.add(this) }
                return@forEach
            }
        }
        return points.toList()
    }

    companion object {
        private const val TAG = "ImageFeatureDataAdapter"
        private const val IMAGE_SEGMENTATION_DIR = "/ImgSeg/"
        private const val PIXEL_ALPHA_MAX = 255
    }
}
