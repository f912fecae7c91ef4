package com.huawei.hitouch.sheetuikit.content.request

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.mask.common.ImageSearchResult
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

/**
 * Select data for image content view.
 *
 * @property rect 视图划选范围
 * @property originBitmap 视图初始位图，通过该数据可以获取到划选出来的图片
 * @property tag 该图片的标签
 * @property defaultBitmapScale 位图的默认大小
 */
class ImageSelectData(
    val rect: Rect,
    val originBitmap: Bitmap,
    val tag: String = "",
    val imageSearchResult: ImageSearchResult? = null,
    var defaultBitmapScale: Float = 1.0f,
    var isShoppingIntent: Boolean = false,
    var isRecognizingIntent: Boolean = false,
    var matrix: Matrix = Matrix(),
    var isQrCode: Boolean = false,
    var allImages: Array<ImageItem>? = null,
    var firstCategory: Int = -1
) : SelectData() {
    /**
     * Equality looks only at the selection rect and bitmap size. Tag, scale, flags and matrix are
     * ignored, and an empty bitmap never compares equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ImageSelectData) {
            rect == other.rect && isSizeEquals(originBitmap, other.originBitmap)
        } else {
            // Any other type falls back to Any.equals.
            super.equals(other)
        }
    }

    /**
     * get selected bitmap
     *
     * @return selected bitmap, or the origin bitmap when cropping fails
     */
    fun getSelectedBitmap(): Bitmap {
        // If cropping returns null, the whole origin bitmap is returned, so callers always get a
        // bitmap. Cropping runs a second time on success.
        return if (BitmapUtil.cropBitmap(originBitmap, rect) == null) {
            originBitmap
        } else {
            BitmapUtil.cropBitmap(originBitmap, rect)
        }
    }
}
