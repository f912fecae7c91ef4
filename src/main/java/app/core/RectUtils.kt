package app.core

import android.graphics.Rect

class RectUtils {
    companion object RectMerger {
        /**
         * Update the [baseRect] in the in-place manner by enlarge baseRect to round [rect]
         *
         * @param baseRect base Rect
         * @param rect neighbor Rect
         * @return The updated [baseRect]
         */
        fun merge(baseRect: Rect, rect: Rect?): Rect {
            // Grows baseRect in place to the union of both rects and returns that same instance; a
            // null rect leaves it unchanged. E.g. (0,0,10,10) merged with (5,5,20,20) gives
            // (0,0,20,20).
            return rect?.let {
                baseRect.left = baseRect.left.coerceAtMost(it.left)
                baseRect.top = baseRect.top.coerceAtMost(it.top)
                baseRect.right = baseRect.right.coerceAtLeast(it.right)
                baseRect.bottom = baseRect.bottom.coerceAtLeast(it.bottom)
                baseRect
            } ?: baseRect
        }
    }
}
