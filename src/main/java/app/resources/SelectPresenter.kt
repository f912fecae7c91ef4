package app.resources

import android.graphics.Rect

/**
 * Selection on a mask: a rect to select (null clears it) and the text found inside a rect.
 */
interface SelectPresenter {
    fun selectRect(rect: Rect?)

    fun getTextInRect(rect: Rect?): String
}
