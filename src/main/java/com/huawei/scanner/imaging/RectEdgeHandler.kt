/*
 * Shifts a recognition rectangle so its centre lies inside the bitmap and at least a threshold
 * away from every edge. handle derives the threshold, and adjustUntilInside then loops. Each pass
 * classifies the centre as outside the bitmap or inside the edge band, picks one direction with
 * the x axis checked before y, and has moveRect shift the rect along that axis only. Only the
 * rect's position changes, never its size, and the loop ends once the centre sits in the inner
 * zone.
 */
package com.huawei.scanner.imaging

import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.scanner.commonutil.center
import kotlin.math.min

/**
 *
 * 识别框贴边处理器。如果识别框中心点在图片外或离图片边缘太近，则进行移动调整。
 *
 */
class RectEdgeHandler {
    /**
     * Keeps the item, bitmap size and threshold together so every helper reads the same values;
     * handle computes the threshold once.
     */
    data class ImageItemWrapper(val imageItem: ImageItem, val bitmapSize: Size, val threshold: Int)

    /**
     * 判定中心点横坐标。
     *
     * @return true: 中心点在图片宽度范围外。false: 中心点在图片宽度范围内。
     */
    private fun isCenterXOutside(imageCenter: Point, sourceWidth: Int) =
        imageCenter.x < 0 || imageCenter.x > sourceWidth

    /**
     * True when centre x lies in 0..threshold-1 or in width-threshold+1..width; for width 1000 and
     * threshold 40 these are 0..39 and 961..1000, the complement of isFarFromEdges within the
     * bitmap.
     */
    private fun isCenterXInsideEdge(imageCenter: Point, bitmapSize: Size, threshold: Int) =
        (imageCenter.x in 0 until threshold) || (imageCenter.x in (bitmapSize.width - threshold + 1)..bitmapSize.width)

    private fun isCenterYOutside(imageCenter: Point, sourceWidth: Int) =
        imageCenter.y < 0 || imageCenter.y > sourceWidth

    private fun isCenterYInsideEdge(imageCenter: Point, bitmapSize: Size, threshold: Int) =
        (imageCenter.y in 0 until threshold) || (imageCenter.y in (bitmapSize.height - threshold + 1)..bitmapSize.height)

    /**
     * 贴边处理：中心点在图片外，或距图片边缘小于阈值时，将中心点移动到距对应边缘阈值处。
     * 一次移动后，再次判断中心点离图片边缘的距离和是否在图片内，来进行多次移动。
     *
     * @return 调整后的 imageItem
     */
    private fun adjustUntilInside(imageItemWrapper: ImageItemWrapper): ImageItem {
        // Each pass fixes one axis, so a corner case takes two passes: in a 1000x800 bitmap with
        // threshold 40, a centre at (-30, 790) first moves to x 40, then lands in the bottom band
        // and moves to y 760.
        while (needsMove(imageItemWrapper)) {
            Logger.logDebug(TAG, "position is not correct, need move.")
            val moveDirection = chooseMoveDirection(imageItemWrapper)
            moveRect(imageItemWrapper, moveDirection)
        }
        return imageItemWrapper.imageItem
    }

    /**
     * Being outside the bitmap takes priority over the edge band; -1 comes back when neither
     * applies, and moveRect then only logs.
     */
    private fun chooseMoveDirection(imageItemWrapper: ImageItemWrapper): Int =
        if (isOutOfBitmap(imageItemWrapper)) {
            Logger.logDebug(TAG, "is Out Of BitmapSize.")
            getOutOfBitmapDirection(imageItemWrapper)
        } else if (isInsideEdgeZone(imageItemWrapper)) {
            Logger.logDebug(TAG, "is Out Of Limited Edge And In BitmapSize.")
            getInsideEdgeDirection(imageItemWrapper)
        } else {
            -1
        }

    /**
     * x is tested before y, so when both coordinates are outside, only the horizontal move is
     * chosen in this pass and y is left for a later pass.
     */
    private fun getOutOfBitmapDirection(imageItemWrapper: ImageItemWrapper): Int {
        Logger.logDebug(TAG, "getType Out Of BitmapSize.")
        val screenCenter = imageItemWrapper.imageItem.rect.center()
        val bitmapSize = imageItemWrapper.bitmapSize
        var moveType = -1
        if (isCenterXOutside(screenCenter, bitmapSize.width)) {
            Logger.logDebug(TAG, "centerX Out Of Bitmap.")
            moveType = when {
                screenCenter.x < 0 -> MOVE_TYPE_LEFT.also { Logger.logDebug(TAG, "MOVE_LEFT.") }
                screenCenter.x > bitmapSize.width -> MOVE_TYPE_RIGHT.also { Logger.logDebug(TAG, "MOVE_RIGHT.") }
                else -> (-1).also { Logger.logDebug(TAG, "MOVE_NO.") }
            }
        } else if (isCenterYOutside(screenCenter, bitmapSize.height)) {
            Logger.logDebug(TAG, "centerY Out Of Bitmap.")
            moveType = when {
                screenCenter.y < 0 -> MOVE_TYPE_TOP.also { Logger.logDebug(TAG, "MOVE_TOP.") }
                screenCenter.y > bitmapSize.height -> MOVE_TYPE_BOTTOM.also { Logger.logDebug(TAG, "MOVE_BOTTOM.") }
                else -> (-1).also { Logger.logDebug(TAG, "MOVE_NO.") }
            }
        }
        return moveType
    }

    /**
     * Mirrors getOutOfBitmapDirection but tests the threshold bands instead of the bitmap bounds,
     * again preferring x.
     */
    private fun getInsideEdgeDirection(imageItemWrapper: ImageItemWrapper): Int {
        Logger.logDebug(TAG, "getType Out Of Limited Edge And Inner BitmapSize.")
        val screenCenter = imageItemWrapper.imageItem.rect.center()
        val bitmapSize = imageItemWrapper.bitmapSize
        val threshold = imageItemWrapper.threshold
        var moveType = -1
        if (isCenterXInsideEdge(screenCenter, bitmapSize, threshold)) {
            Logger.logDebug(TAG, "centerX Out Of Limited Edge In Bitmap.")
            moveType = when {
                screenCenter.x in 0 until threshold -> MOVE_TYPE_LEFT.also { Logger.logDebug(TAG, "MOVE_LEFT.") }
                (screenCenter.x in (bitmapSize.width - threshold + 1)..bitmapSize.width) -> {
                    MOVE_TYPE_RIGHT.also { Logger.logDebug(TAG, "MOVE_RIGHT.") }
                }
                else -> (-1).also { Logger.logDebug(TAG, "MOVE_NO.") }
            }
        } else if (isCenterYInsideEdge(screenCenter, bitmapSize, threshold)) {
            Logger.logDebug(TAG, "centerY Out Of Limited Edge In Bitmap.")
            moveType = when {
                screenCenter.y in 0 until threshold -> MOVE_TYPE_TOP.also { Logger.logDebug(TAG, "MOVE_TOP.") }
                (screenCenter.y in (bitmapSize.height - threshold + 1)..bitmapSize.height) -> {
                    MOVE_TYPE_BOTTOM.also { Logger.logDebug(TAG, "MOVE_BOTTOM.") }
                }
                else -> (-1).also { Logger.logDebug(TAG, "MOVE_NO.") }
            }
        } else {
            Logger.logDebug(TAG, "MOVE_NO.")
        }
        return moveType
    }

    /**
     * Both centre coordinates must lie in threshold..size-threshold inclusive; a centre exactly
     * threshold from an edge counts as far enough, which is where moveRect places it.
     */
    private fun isFarFromEdges(imageItemWrapper: ImageItemWrapper): Boolean =
        ((imageItemWrapper.threshold..imageItemWrapper.bitmapSize.width - imageItemWrapper.threshold)
            .contains(imageItemWrapper.imageItem.rect.center().x)
            && ((imageItemWrapper.threshold..imageItemWrapper.bitmapSize.height - imageItemWrapper.threshold)
            .contains(imageItemWrapper.imageItem.rect.center().y)))

    private fun needsMove(imageItemWrapper: ImageItemWrapper): Boolean =
        isInsideEdgeZone(imageItemWrapper) || isOutOfBitmap(imageItemWrapper)

    private fun isOutOfBitmap(imageItemWrapper: ImageItemWrapper) =
        isRectOutOfBitmap(imageItemWrapper.imageItem.rect, imageItemWrapper.bitmapSize)

    /**
     * Means not far enough from the edges yet still within bounds, so this state and isOutOfBitmap
     * never hold together.
     */
    private fun isInsideEdgeZone(imageItemWrapper: ImageItemWrapper) =
        !isFarFromEdges(imageItemWrapper) && !isOutOfBitmap(imageItemWrapper)

    /**
     * Bounds are inclusive: a centre at exactly x = width or y = height counts as inside.
     */
    private fun isRectOutOfBitmap(rect: Rect, bitmapSize: Size): Boolean {
        return rect.center().x < 0 || rect.center().y < 0 || rect.center().x > bitmapSize.width || rect.center().y > bitmapSize.height
    }

    /**
     * 移动。
     *
     */
    private fun moveRect(imageItemWrapper: ImageItemWrapper, moveType: Int) {
        // Each case shifts two opposite sides by the same offset, so width and height stay
        // unchanged and only the chosen axis moves.
        val rect = imageItemWrapper.imageItem.rect
        when (moveType) {
            // The offset threshold − centre x aims the centre at x = threshold; with threshold 40,
            // a centre at 20 moves 20 right and one at -30 moves 70 right.
            MOVE_TYPE_LEFT -> {
                rect.set(
                    rect.left + (imageItemWrapper.threshold - rect.center().x),
                    rect.top,
                    rect.right + (imageItemWrapper.threshold - rect.center().x),
                    rect.bottom
                )
                Logger.logDebug(TAG, "MOVE_LEFT, $rect")
            }
            // Here the offset width − threshold − centre x is negative, pulling the centre back to
            // width − threshold; 990 in a 1000-wide bitmap moves 30 left to 960.
            MOVE_TYPE_RIGHT -> {
                rect.set(
                    rect.left + (imageItemWrapper.bitmapSize.width - imageItemWrapper.threshold - rect.center().x),
                    rect.top,
                    rect.right + (imageItemWrapper.bitmapSize.width - imageItemWrapper.threshold - rect.center().x),
                    rect.bottom
                )
                Logger.logDebug(TAG, "MOVE_RIGHT, $rect")
            }
            MOVE_TYPE_TOP -> {
                rect.set(
                    rect.left,
                    rect.top + (imageItemWrapper.threshold - rect.center().y),
                    rect.right,
                    rect.bottom + (imageItemWrapper.threshold - rect.center().y)
                )
                Logger.logDebug(TAG, "MOVE_TOP, $rect")
            }
            MOVE_TYPE_BOTTOM -> {
                rect.set(
                    rect.left,
                    rect.top + (imageItemWrapper.bitmapSize.height - imageItemWrapper.threshold - rect.center().y),
                    rect.right,
                    rect.bottom + (imageItemWrapper.bitmapSize.height - imageItemWrapper.threshold - rect.center().y)
                )
                Logger.logDebug(TAG, "MOVE_BOTTOM, $rect")
            }
            else -> Logger.logDebug(TAG, "Move Type is not correct, please check.")
        }
    }

    /**
     * 该方法从外部调用，是总入口。
     *
     * @return 调整后的 imageItem
     */
    fun handle(imageItem: ImageItem, bitmapSize: Size): ImageItem {
        // The threshold is 5% of the shorter side, truncated: a 1000x800 bitmap gives 40, and
        // sides shorter than 20 give 0.
        val thresHold = (DEFAULT_BORDER_RATIO * min(bitmapSize.width, bitmapSize.height)).toInt()
        Logger.logDebug(TAG, "require minimum distance to edge is : $thresHold")
        // Returns the same imageItem instance it was given, after its rect has been changed in
        // place.
        return adjustUntilInside(ImageItemWrapper(imageItem, bitmapSize, thresHold))
    }

    companion object {
        private const val TAG = "KirinCalorieRectCloseToEdgeHandler"
        private const val DEFAULT_BORDER_RATIO = 0.05
        /**
         * These codes name the edge the centre is outside of or close to, not the way the rect
         * travels; LEFT shifts the rect rightwards.
         */
        private const val MOVE_TYPE_LEFT = 0
        private const val MOVE_TYPE_TOP = 1
        private const val MOVE_TYPE_RIGHT = 2
        private const val MOVE_TYPE_BOTTOM = 3
    }
}
