/*
 * Holds one detected region: its rect plus category flags, with companion helpers that build
 * default items and return scaled or shifted copies of a rect. The category checks compare
 * secondCategory with fixed strings, and isMultiClothes is true only when none of those checks,
 * isQrCode or isFamous hold. equals compares only rect, isQrCode, secondCategory and isPreload.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Rect

/**
 * 解析到的单个模块数据
 *
 */
data class ImageItem @JvmOverloads constructor(
    var rect: Rect,
    var isQrCode: Boolean,
    var secondCategory: String,
    var isPreload: Boolean = false,
    var isFamous: Boolean = false,
    var index: Int = 1,
    var firstCategory: Int = -1,
    var categoryList: ArrayList<Int> = ArrayList<Int>(),
    var isProcessed: Boolean = false,
    var resSource: Int = -1
) {
    /**
     * Set once from the data-class toString at construction, so it keeps the constructor values
     * and does not follow later changes to the fields.
     */
    var tag: String = this.toString()

    companion object {
        private const val WIDTH = 500
        private const val HEIGHT = 600
        private const val CENTER_X = 500
        private const val CENTER_Y = 500

        fun createDefault(rect: Rect? = null): ImageItem {
            val newRect = if (rect == null || rect.isEmpty) {
                // A null or empty rect becomes the fixed box (250, 200, 750, 800), which is 500
                // wide and 600 tall.
                Rect(500 / 2, 400 / 2, 1500 / 2, 1600 / 2)
            } else {
                rect
            }
            return ImageItem(newRect, false, "")
        }

        fun scale(rect: Rect, times: Float): Rect {
            // toInt truncates toward zero, e.g. left 3 times 1.5 gives 4.5, stored as 4.
            val left = (rect.left * times).toInt()
            val top = (rect.top * times).toInt()
            val right = (rect.right * times).toInt()
            val bottom = (rect.bottom * times).toInt()
            return Rect(left, top, right, bottom)
        }

        fun translate(rect: Rect, tx: Int, ty: Int): Rect {
            val left = rect.left + tx
            val top = rect.top + ty
            val right = rect.right + tx
            val bottom = rect.bottom + ty
            return Rect(left, top, right, bottom)
        }

        fun createDefault(x: Int, y: Int): ImageItem {
            // Box of WIDTH by HEIGHT centered on (x, y), e.g. (1000, 1000) gives (750, 700, 1250,
            // 1300).
            val rect = Rect(x - WIDTH / 2, y - HEIGHT / 2, x + WIDTH / 2, y + HEIGHT / 2)
            return ImageItem(rect, false, "")
        }
    }

    fun isObject(): Boolean {
        return "object" == secondCategory
    }

    fun isEmpty(): Boolean {
        return "" == secondCategory
    }

    fun isImage(): Boolean {
        return "image" == secondCategory
    }

    fun isPreventEmpty(): Boolean {
        return "preventEmpty" == secondCategory
    }

    fun isMultiClothes(): Boolean {
        return !isEmpty() && !isPreventEmpty() && !isImage() && !isObject() && !isQrCode && !isFamous
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ImageItem) {
            // Falls back to Any identity, so any non-ImageItem compares unequal.
            return super.equals(other)
        }
        return rect == other.rect && isQrCode == other.isQrCode && secondCategory == other.secondCategory && other.isPreload == this.isPreload
    }
}
