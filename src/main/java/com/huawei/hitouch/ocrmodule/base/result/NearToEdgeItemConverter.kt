/*
 * Fits ImageItem rects into a screen region inset by margins read from dimension resources.
 * adjustBeyondToEdgeItem builds a four-sided boundary and returns the item unchanged if it lies
 * fully inside, null if it lies fully outside, and otherwise a copy with clamped sides. A side
 * shorter than minSize is then widened away from the edge it was clamped to. adjustNearToEdgeItem
 * clamps only horizontally and never returns null. Screen size and margins are read on every call.
 */
package com.huawei.hitouch.ocrmodule.base.result

import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

object NearToEdgeItemConverter {

    private const val TAG = "NearToEdgeItemConverter"

    /**
     * Read from the app context on first use and cached after that.
     */
    private val minSize by lazy {
        BaseAppUtil.getAppContext().resources.getDimension(R.dimen.min_image_item_short_side_length).toInt()
    }

    /**
     * 调整超出至贴边的图像。
     *
     * @param originItem
     * @return null完全超出不做处理，建议不显示
     */
    fun adjustBeyondToEdgeItem(originItem: ImageItem): ImageItem? {
        Logger.logDebug(TAG, "adjustNearToEdgeItem: ${originItem.rect}")
        val screenWidth = ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext())
        val windowWidthMargin =
            BaseAppUtil.getAppContext().resources.getDimension(R.dimen.max_image_item_width_margin).toInt()
        val topMarginY =
            BaseAppUtil.getAppContext().resources.getDimension(R.dimen.max_image_item_top_margin).toInt()
        // The bottom limit is the screen height minus the bottom margin, while the right limit
        // uses the display width minus the width margin.
        val bottomMarginY =
            ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext()) - BaseAppUtil.getAppContext().resources.getDimension(
                R.dimen.max_image_item_bottom_margin).toInt()
        val rect = originItem.rect
        val boundary = CheckBoundary(windowWidthMargin, topMarginY, screenWidth - windowWidthMargin, bottomMarginY)
        if (isFullInside(rect, boundary)) {
            return originItem
        }
        // Checked only after isFullInside; a rect that merely touches the region, e.g. left equal
        // to the right boundary, counts as outside.
        if (isFullOutside(rect, boundary)) {
            Logger.logInfo(TAG, "adjustBeyondToEdgeItem rect is full outside")
            return null
        }
        return getAdjustImageItem(originItem, boundary)
    }

    private fun getAdjustImageItem(item: ImageItem, boundary: CheckBoundary): ImageItem {
        var left = item.rect.left
        var top = item.rect.top
        var right = item.rect.right
        var bottom = item.rect.bottom
        if (left < boundary.leftBoundary) {
            left = boundary.leftBoundary
        }
        if (top < boundary.topBoundary) {
            top = boundary.topBoundary
        }
        if (right > boundary.rightBoundary) {
            right = boundary.rightBoundary
        }
        if (bottom > boundary.bottomBoundary) {
            bottom = boundary.bottomBoundary
        }
        // Example: left boundary 40, rect 0..60, minSize 48; left clamps to 40, width 20 is too
        // small, so right becomes 88. If neither side sits on a boundary, nothing is widened.
        if (isTooSmall(left, right, minSize)) {
            if (left == boundary.leftBoundary) {
                right = boundary.leftBoundary + minSize
            } else if (right == boundary.rightBoundary) {
                left = boundary.rightBoundary - minSize
            }
        }
        // Same rule vertically: grow downward from a clamped top, or else upward from a clamped
        // bottom.
        if (isTooSmall(top, bottom, minSize)) {
            if (top == boundary.topBoundary) {
                bottom = boundary.topBoundary + minSize
            } else if (bottom == boundary.bottomBoundary) {
                top = boundary.bottomBoundary - minSize
            }
        }
        // Only the rect changes; every other field carries over.
        return item.copy(rect = Rect(left, top, right, bottom))
    }

    /**
     * Strictly less than, so a length exactly equal to minLength is kept.
     */
    private fun isTooSmall(start: Int, end: Int, minLength: Int): Boolean {
        return end - start < minLength
    }

    fun adjustNearToEdgeItem(originItem: ImageItem): ImageItem {
        Logger.logDebug(TAG, "adjustNearToEdgeItem: ${originItem.rect}")
        val screenWidth = ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext())
        val windowWidthMargin =
            BaseAppUtil.getAppContext().resources.getDimension(R.dimen.max_image_item_width_margin).toInt()
        val regionRightBoundX = screenWidth - windowWidthMargin
        val rect = originItem.rect
        // With width 1080 and margin 40 the region is 40..1040; a left of 1100 becomes 1039, which
        // keeps at least one pixel before the right bound.
        val left = when {
            rect.left < windowWidthMargin -> windowWidthMargin
            rect.left > regionRightBoundX -> regionRightBoundX - 1
            else -> rect.left
        }
        val right = when {
            rect.right > regionRightBoundX -> regionRightBoundX
            // A right edge left of the region becomes margin + 1, so a rect fully left of the
            // region ends as 40..41, one pixel wide.
            rect.right < windowWidthMargin -> windowWidthMargin + 1
            else -> rect.right
        }
        // Top and bottom pass through unclamped.
        val adjustRect = Rect(left, rect.top, right, rect.bottom)
        Logger.logDebug(TAG, "adjustNearToEdgeItem, screenWidth=$screenWidth, $rect -> $adjustRect")
        return originItem.copy(rect = adjustRect)
    }

    private fun isFullInside(rect: Rect, boundary: CheckBoundary): Boolean {
        val isLeftInside = rect.left >= boundary.leftBoundary
        val isTopInside = rect.top >= boundary.topBoundary
        val isRightInside = rect.right <= boundary.rightBoundary
        val isBottomInside = rect.bottom <= boundary.bottomBoundary
        return isLeftInside && isTopInside && isRightInside && isBottomInside
    }

    private fun isFullOutside(rect: Rect, boundary: CheckBoundary): Boolean {
        return rect.left >= boundary.rightBoundary ||
                rect.top >= boundary.bottomBoundary ||
                rect.right <= boundary.leftBoundary ||
                rect.bottom <= boundary.topBoundary
    }

    private data class CheckBoundary(
        val leftBoundary: Int,
        val topBoundary: Int,
        val rightBoundary: Int,
        val bottomBoundary: Int
    )

}
