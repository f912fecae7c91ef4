package ocr.textselect.util

import android.graphics.Point

/**
 * Information about a set of text selection rectangles.
 *
 * @property infos The rectangles.
 */
data class TextSelectRectInfo(val infos: List<SelectRectInfo>) {
    /**
     * A single text selection rectangle.
     *
     * @property points Corner points of the rectangle.
     * @property text The text in the rectangle.
     * @property status The status of the rectangle.
     * @property isMarked Whether the rectangle has been marked.
     */
    data class SelectRectInfo(
        val points: List<Point>,
        private val text: String,
        val status: Int,
        private var isMarked: Boolean = false
    )
}
