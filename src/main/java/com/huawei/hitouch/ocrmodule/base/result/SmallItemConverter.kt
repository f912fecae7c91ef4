/*
 * Enlarges an image item's rectangle about its center when it is below minimum sizes read from app
 * dimension resources, keeping its aspect ratio. expandSmallItem picks the path: if both sides are
 * under the long-side minimum, the longer side is scaled up to it first, and the short-side pass
 * runs afterwards only if a side is still too short. Otherwise, a single side under the short-side
 * minimum triggers just the short-side pass. Both passes share expandItemWithCompareMethod, and
 * the comparison function decides which side reaches its target.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlin.math.max
import kotlin.math.min

object SmallItemConverter {
    private const val TAG = "SmallItemConverter"
    /**
     * Half-extents use integer division, so an odd width or height comes back one pixel smaller.
     */
    private const val SIDE_DIVISION = 2
    /**
     * Resolved from app resources on first access, so the app context must exist by then; the
     * pixel dimension is truncated to Int.
     */
    private val minLongSideLength by lazy {
        BaseAppUtil.getAppContext().resources
            .getDimension(R.dimen.min_image_item_long_side_length)
            .toInt()
    }

    private val minShortSideLength by lazy {
        BaseAppUtil.getAppContext().resources
            .getDimension(R.dimen.min_image_item_short_side_length)
            .toInt()
    }

    private fun createRect(
        centerX: Int,
        centerY: Int,
        width: Int,
        height: Int
    ): Rect = Rect(
        centerX - width / SIDE_DIVISION,
        centerY - height / SIDE_DIVISION,
        centerX + width / SIDE_DIVISION,
        centerY + height / SIDE_DIVISION
    )

    // Scales the item around its center so that the side chosen by [method] reaches [minSideLength].
    private fun expandItemWithCompareMethod(
        item: ImageItem,
        minSideLength: Int,
        method: (Float, Float) -> Float
    ): ImageItem {
        val width = item.rect.width()
        val height = item.rect.height()
        // A ratio below 1 means that side is short of the target, so dividing the size by the
        // chosen ratio enlarges the rect; e.g. 20x10 with target 100 gives ratios 0.2 and 0.1.
        val widthRatio = width * 1.0f / minSideLength
        val heightRatio = height * 1.0f / minSideLength
        val ratio = method(widthRatio, heightRatio)
        return item.copy(
            rect = createRect(
                item.rect.centerX(), item.rect.centerY(),
                (width * 1.0f / ratio).toInt(),
                (height * 1.0f / ratio).toInt()
            )
        )
    }

    /**
     * Choosing the larger ratio lets the longer side hit the target exactly, e.g. 20x10 to 100x50.
     */
    private fun getMax(a: Float, b: Float): Float = max(a, b)

    /**
     * A non-positive ratio is skipped so a zero-size side cannot be chosen; with 0 and 0.25 it
     * returns 0.25.
     */
    private fun getMin(a: Float, b: Float): Float =
        if (a <= 0f) b else if (b <= 0f) a else min(a, b)

    /**
     * True only when both sides are positive and under the long minimum; an empty rect is left
     * alone.
     */
    private fun isLongSideTooSmall(rect: Rect): Boolean {
        val width = rect.width()
        val height = rect.height()
        return (width in 1 until minLongSideLength) &&
                (height in 1 until minLongSideLength)
    }

    /**
     * One positive side under the short minimum is enough, unlike the long-side check, which needs
     * both.
     */
    private fun isShortSideTooSmall(rect: Rect): Boolean {
        val width = rect.width()
        val height = rect.height()
        return (width in 1 until minShortSideLength) ||
                (height in 1 until minShortSideLength)
    }

    private fun expandItemWithLongSide(item: ImageItem): ImageItem {
        Logger.logDebug(TAG, "expandItemWithLongSide: ${item.rect}")
        val resultItem = expandItemWithCompareMethod(item, minLongSideLength, ::getMax)
        // With target 100 for the long side and 40 for the short side, 50x5 becomes 100x10; 10 is
        // still under 40, so the short pass scales it to 400x40.
        return if (isShortSideTooSmall(resultItem.rect)) {
            expandItemWithShortSide(resultItem)
        } else {
            resultItem
        }
    }

    private fun expandItemWithShortSide(item: ImageItem): ImageItem {
        Logger.logDebug(TAG, "expandItemWithShortSide: ${item.rect}")
        return expandItemWithCompareMethod(item, minShortSideLength, ::getMin)
    }

    /**
     * Returns originItem unchanged when neither check matches; otherwise a copy with only the rect
     * replaced.
     */
    fun expandSmallItem(originItem: ImageItem): ImageItem {
        var item = originItem
        if (isLongSideTooSmall(originItem.rect)) {
            item = expandItemWithLongSide(originItem)
        } else if (isShortSideTooSmall(originItem.rect)) {
            item = expandItemWithShortSide(originItem)
        }
        return item
    }
}
