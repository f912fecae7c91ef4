/*
 * Classifies a touch point against a rectangle into one of nine regions numbered as in the class
 * comment, or 10 when it matches none. Each region is the AND of one horizontal and one vertical
 * band test. The corner and edge bands reach outsetX/outsetY beyond the rectangle, so touches just
 * outside the frame still grab it.
 */
package ui.rectselect

import android.graphics.Rect

/**
 * 判定手指点击区域
 * 九宫格模型结构
 * 1|5|2
 * -----
 * 8|9|7
 * -----
 * 3|6|4
 * 其余位置为10
 */
class RectRegionDetector(
    private val bounds: Rect,
    private val outsetX: Int,
    private val outsetY: Int
) {

    private val left = bounds.left  //框左区域
    private val right = bounds.right //框右区域
    private val top = bounds.top  //框上区域
    private val bottom = bounds.bottom  //框底区域

    /**
     * Integer division: a 100×200 rect gives quarterWidth 25 and quarterHeight 50, so each outer
     * band spans a quarter of the side inside the frame plus the outset outside it.
     */
    private val quarterWidth = bounds.width() / 4
    private val quarterHeight = bounds.height() / 4

    private fun isBottomEdge(x: Int, y: Int): Boolean {
        return isInMiddleX(x) && isInBottomBand(y)
    }

    private fun isLeftEdge(x: Int, y: Int): Boolean {
        return isInMiddleY(y) && isInLeftBand(x)
    }

    private fun isBottomLeftCorner(x: Int, y: Int): Boolean {
        return isInLeftBand(x) && isInBottomBand(y)
    }

    private fun isTopLeftCorner(x: Int, y: Int): Boolean {
        return isInLeftBand(x) && isInTopBand(y)
    }

    private fun isRightEdge(x: Int, y: Int): Boolean {
        return isInMiddleY(y) && isInRightBand(x)
    }

    private fun isBottomRightCorner(x: Int, y: Int): Boolean {
        return isInRightBand(x) && isInBottomBand(y)
    }

    private fun isTopRightCorner(x: Int, y: Int): Boolean {
        return isInRightBand(x) && isInTopBand(y)
    }

    private fun isTopEdge(x: Int, y: Int): Boolean {
        return isInMiddleX(x) && isInTopBand(y)
    }

    private fun isInBottomBand(y: Int) = y >= bottom - quarterHeight && y < bottom + outsetY

    /**
     * Middle bands are closed at both quarter lines, so at x == right - quarterWidth both this and
     * isInRightBand hold; hitTest's order then picks the corner or edge over the weaker match.
     */
    private fun isInMiddleX(x: Int) = x >= left + quarterWidth && x <= right - quarterWidth

    private fun isInLeftBand(x: Int) = x >= left - outsetX && x < left + quarterWidth

    private fun isInRightBand(x: Int) = x >= right - quarterWidth && x < right + outsetX

    private fun isInTopBand(y: Int) = y >= top - outsetY && y < top + quarterHeight

    private fun isInMiddleY(y: Int) = y >= top + quarterHeight && y <= bottom - quarterHeight

    /**
     * 判断区域
     */
    fun hitTest(x: Int, y: Int): Int {
        // Corners are tested first, then edges, then the interior. With bounds (0,0,100,200) and
        // outset 20: (-10,10) is in the left and top bands, giving 1; (50,100) hits no band but
        // lies inside, giving 9; (50,-30) is above top - outsetY, giving 10.
        return when {
            isTopLeftCorner(x, y) -> 1
            isTopRightCorner(x, y) -> 2
            isBottomLeftCorner(x, y) -> 3
            isBottomRightCorner(x, y) -> 4
            isTopEdge(x, y) -> 5
            isBottomEdge(x, y) -> 6
            isLeftEdge(x, y) -> 8
            isRightEdge(x, y) -> 7
            bounds.contains(x, y) -> 9
            else -> 10
        }
    }

    /**
     * isValidRegion rejects 10 and anything else outside 1..9, such as the helper's NONE value 11.
     */
    object RegionCategory {
        fun isEdgeRegion(region: Int): Boolean = region in intArrayOf(
                5,
                6,
                7,
                8
        )

        fun isInteriorRegion(region: Int): Boolean = region == 9

        fun isCornerRegion(region: Int): Boolean = region in intArrayOf(
                1,
                2,
                3,
                4
        )

        fun isValidRegion(region: Int): Boolean = region in 1..9
    }
}
